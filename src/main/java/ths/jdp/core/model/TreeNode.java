/*
 * Represents one node of a menu or resource tree built from database row maps. It keeps an id, a
 * name, a parent id, a sort key, children and an option map that carries the row's columns. One
 * map constructor reads MENU_ID and MENU_NAME; the other reads RES_ID and RES_NAME and prefixes
 * BASE_URL to MENU_URL. Nodes are ordered by their sort text parsed as integers, and getTopFloor
 * derives a level from option flags.
 */
package ths.jdp.core.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import ths.jdp.util.Tool;

/**
 * 
 * @Title:  TreeNode.java   
 * @Description:  树节点对象   
 */

@SuppressWarnings({ "rawtypes", "unchecked" })
public class TreeNode implements Comparable, Serializable {
	/**
	 * 节点id
	 */
	private String id;

	/**
	 * 节点名称
	 */
	private String name;

	/**
	 * 父节点id
	 */
	private String parentId;

	/**
	 * 参数
	 */
	private Map<String, Object> option;

	/**
	 * 子节点
	 */
	private List<TreeNode> children;

	/**
	 * 节点排序
	 */
	private String sort;
	
	/**
	 * 栏目层级
	 */
	private String topFloor;

	public TreeNode() {
	}

	public TreeNode(Map<String, Object> map, String isMenu) {
		this.id = (String) map.get("MENU_ID");
		this.name = (String) map.get("MENU_NAME");
		this.parentId = (String) map.get("PARENT");
		// SORT is normalised through BigDecimal, so 5 gives "5" and 2.5 keeps "2.5"; a missing
		// SORT gives Integer.MAX_VALUE, which puts the node last.
		if (map.get("SORT") != null) {
			BigDecimal b = new BigDecimal(map.get("SORT").toString());
			this.sort = b.toString();
		} else {
			this.sort = String.valueOf(Integer.MAX_VALUE);
		}

		// The row is copied first, then RES_ID and RES_NAME are overwritten with the menu id and
		// name, and the row's own RES_ID moves to REF_ID. MENU_ID must be non-null, or toString
		// throws.
		this.option = new HashMap<String, Object>();
		this.option.putAll(map);
		this.option.put("RES_ID", map.get("MENU_ID").toString());
		this.option.put("RES_NAME", map.get("MENU_NAME"));
		if (null != map.get("RES_ID")) {
			this.option.put("REF_ID", map.get("RES_ID").toString());
		}

	}

	public TreeNode(String id, String name, String parentId, Map<String, Object> option, List<TreeNode> children) {
		this.id = id;
		this.name = name;
		this.parentId = parentId;
		this.option = option;
		this.children = children;
	}

	public TreeNode(Map<String, Object> map) {
		this.id = (String) map.get("RES_ID");
		this.name = (String) map.get("RES_NAME");
		this.parentId = (String) map.get("PARENT");
		if (map.get("SORT") != null) {
			BigDecimal b = new BigDecimal(map.get("SORT").toString());
			this.sort = b.toString();
		} else {
			this.sort = String.valueOf(Integer.MAX_VALUE);
		}

		this.option = new HashMap<String, Object>();
		// The caller's map itself is changed: "/app" and "/list" give "/app/list", and a missing
		// MENU_URL appends the text null.
		if (map.get("BASE_URL") != null
				&& StringUtils.isNotEmpty(map.get("BASE_URL").toString())) {
			map.put("MENU_URL", map.get("BASE_URL").toString()
					+ String.valueOf(map.get("MENU_URL")));
		}
		this.option.putAll(map);
	}

	@Override
	public int compareTo(Object o) {
		TreeNode node = (TreeNode) o;
		String sor = node.getSort();
		// Ascending numeric order, so "3" comes before "10". A null or non-integer sort on either
		// side, such as "2.5", makes the nodes compare equal.
		try {
            Integer sorNum = Integer.parseInt(sor);
            Integer sortNum = Integer.parseInt(this.sort);
            return sortNum.compareTo(sorNum);
		} catch (Exception e) {
			return 0;
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public Map<String, Object> getOption() {
		return option;
	}

	public void setOption(Map<String, Object> option) {
		this.option = option;
	}

	public List<TreeNode> getChildren() {
		return children;
	}

	public void setChildren(List<TreeNode> children) {
		this.children = children;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getTopFloor() {
		/**
		 * 映射中没有IS_SHOW_FIRSTMENU字段时为0，
		 * 没有IS_SHOW_DROPDOWNMENU字段时为1，
		 * 否则为IS_SHOW_DROPDOWNMENU的数值加1
		 */
		if (this.getOption().get("IS_SHOW_FIRSTMENU") == null) {
			this.topFloor = "0";
		} else if (this.getOption().get("IS_SHOW_DROPDOWNMENU") == null) {
			this.topFloor = "1";
		} else if (Tool.isInt(String.valueOf(this.getOption().get("IS_SHOW_DROPDOWNMENU")))) {
			this.topFloor = String.valueOf(Integer.parseInt(String.valueOf(this.getOption().get("IS_SHOW_DROPDOWNMENU")))+1);
		}

		return topFloor;
	}

	public void setTopFloor(String topFloor) {
		this.topFloor = topFloor;
	}
}
