/*
 * Serializable holder of one form's fields in a mutable map; with no setter, callers fill it
 * through getForm.
 */
package ths.jdp.core.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 单个表单的字段
 */
public class FormModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private Map<String, Object> form = new HashMap<String, Object>();

	public Map<String, Object> getForm() {
		return form;
	}
}
