/*
 * Holds several named FormModel entries in a serializable map and returns one entry's form map by
 * key.
 */
package ths.jdp.core.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @Description: 用于传递多表单的复合实体
 */
@SuppressWarnings("all")
public class MultiFormModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, FormModel> multiForm = new HashMap<String, FormModel>();

	/**
	 * 
	 * @Title:getForm 根据传入的键获取多表单实体中对应的的form对象
	 * @param key
	 * @return Map<String,Object>
	 */
	public Map<String, Object> getForm(String key) {
		// Returns null both for an absent key and for a key mapped to null.
		if (multiForm.get(key) != null)
			return multiForm.get(key).getForm();
		return null;
	}

	public Map<String, FormModel> getMultiForm() {
		return multiForm;
	}

	public void setMultiForm(Map<String, FormModel> multiForm) {
		this.multiForm = multiForm;
	}

}
