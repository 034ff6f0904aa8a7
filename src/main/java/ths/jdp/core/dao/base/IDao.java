/*
 * Generic MyBatis data-access contract in which every call names the mapped statement id to run.
 * Single-row writes return affected counts, get returns one row, and list returns either all
 * matching rows or one Paging page. Batch methods return summed affected-row counts, and
 * jdbcBatchSave runs raw SQL strings.
 */
package ths.jdp.core.dao.base;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * mybatis定义的Dao接口
 * 
 *
 * @param <T>
 */
@Component("jdpIDao")
public interface IDao<T> {
	public int insert(T obj, String statementId);	
	public int batchSave(String insertStatementId,List<T> insertList,String updateStatementId,List<T> updateList,String deleteStatementId,List<T> deleteList);
	public int batchInsert(String insertStatementId, List<T> insertList);
	public int batchUpdate(String updateStatementId, List<T> updateList);
	public int batchDelete(String deleteStatementId, List<T> deleteList);
	public int update(T obj, String statementId);	
	public int delete(Object object, String statementId);
	public T get(String id, String statementId);
	public T get(Map<String, ?> queryParam, String statementId);	
	public Paging<T> list(Paging<T> pageInfo, Map<String, ?> queryParam, String statementId);
	public List<T> list(Map<String, ?> queryParam, String statementId);
	public void jdbcBatchSave(List<String> sqlList);
	public void jdbcBatchSave(List<String> sqlList,List<List<String>> batchArgs);
	/**
	 * Statement ids are paired with parameters by index; each statement's own command type decides
	 * whether it inserts, updates or deletes.
	 */
	public int batchSave(List<String> saveStatementIdList,List<Object> saveParamList);
}
