/*
 * PageHelper's PageInfo used both as the page request passed to the DAO and as the returned page.
 * The list constructor hands the rows and navigation width to PageInfo.
 */
package ths.jdp.core.dao.base;

import java.util.List;

import com.github.pagehelper.PageInfo;

/**
 * 分页对象：查询时为请求的页码、每页条数、排序，返回时带PageHelper的总数与页数
 */
public class Paging<T> extends PageInfo<T> {

	private static final long serialVersionUID = 1L;

	public Paging() {
	}

	public Paging(List<T> list, int navigatePages) {
		super(list, navigatePages);
	}
}
