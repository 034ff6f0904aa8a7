/*
 * MyBatis-backed IDao: single-row operations and queries go straight through the injected
 * SqlSessionTemplate, with list pages set up by PageHelper. Each batch method opens its own
 * BATCH-executor SqlSession and queues statements. It flushes at every multiple of
 * PubConstants.BATCH_DEAL_NUM queued items, and once more at the end for any remainder. Affected
 * rows are summed through getFlushResultCount, and the session is closed in finally. The
 * jdbcBatchSave variants bypass MyBatis and run raw SQL through JdbcTemplate.
 */
package ths.jdp.core.dao.base;

import com.github.pagehelper.PageHelper;

import java.sql.Statement;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.ibatis.executor.BatchResult;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

import ths.jdp.core.consts.PubConstants;

/**
 * Obj数据访问对象
 * 
 *
 */
@Repository("jdpDao")
public class ObjDao<T> implements IDao<T> {
	@Resource
	protected SqlSessionTemplate sqlSessionTemplate;
	@Resource
	protected JdbcTemplate jdbcTemplate;

	@Override
	public int insert(T obj,String statementId) {
		return sqlSessionTemplate.insert(statementId, obj);
	}

	@Override
	public int update(T obj,String statementId) {
		return sqlSessionTemplate.update(statementId, obj);
	}

	@Override
	public int delete(Object obj,String statementId) {
		return sqlSessionTemplate.delete(statementId,obj);
	}

	@Override
	public T get(String id,String statementId) {
		return sqlSessionTemplate.selectOne(statementId, id);
	}

	@Override
	public T get(Map<String, ?> queryParam,String statementId) {
		return sqlSessionTemplate.selectOne(statementId, queryParam);
	}

	@Override
	public Paging<T> list(Paging<T> pageInfo,Map<String, ?> queryParam,String statementId) {
		// startPage applies to the next MyBatis query on this thread, so selectList must follow it
		// directly with no other query in between.
		PageHelper.startPage(pageInfo.getPageNum(), pageInfo.getPageSize(), pageInfo.getOrderBy());
		List<T> list = sqlSessionTemplate.selectList(statementId, queryParam);
		return new Paging<T>(list,pageInfo.getNavigatePages());
	}

	@Override
	public List<T> list(Map<String, ?> queryParam,String statementId) {
		return sqlSessionTemplate.selectList(statementId,queryParam);
	}

	@Override
	public int batchSave(String insertStatementId, List<T> insertList,
			String updateStatementId, List<T> updateList,
			String deleteStatementId, List<T> deleteList) {
		SqlSessionFactory sqlSessionFactory = sqlSessionTemplate.getSqlSessionFactory();
		// Statements queue in this session and reach the database only when flushStatements runs;
		// autoCommit is false.
		SqlSession sqlSession = sqlSessionFactory.openSession(ExecutorType.BATCH, false);
		int count = 0,result = 0;
		try{
			// A blank statement id or a null or empty list silently skips that section.
			if(!StringUtils.isBlank(insertStatementId) && (insertList != null && insertList.size() > 0)){
				for(T item: insertList){
					count++;
					sqlSession.insert(insertStatementId, item);
					if(count%PubConstants.BATCH_DEAL_NUM == 0){//BATCH_DEAL_NUM数量的数据就执行一次保存
						List<BatchResult> flushResults = sqlSession.flushStatements();
						result += this.getFlushResultCount(flushResults);
					}
				}
			}
			if(!StringUtils.isBlank(updateStatementId) && (updateList != null && updateList.size() > 0)){
				for(T item: updateList){
					// count keeps running across all three lists, so flushes fall on combined
					// totals: with 30 inserts and 30 updates, the first flush comes after the 20th
					// update and the last 10 go in the final flush.
					count++;
					sqlSession.update(updateStatementId, item);
					if(count%PubConstants.BATCH_DEAL_NUM == 0){//BATCH_DEAL_NUM数量的数据就执行一次保存
						List<BatchResult> flushResults = sqlSession.flushStatements();
						result += this.getFlushResultCount(flushResults);
					}
				}
			}
			if(!StringUtils.isBlank(deleteStatementId) && (deleteList != null && deleteList.size() > 0)){
				for(T item: deleteList){
					count++;
					sqlSession.delete(deleteStatementId, item);
					if(count%PubConstants.BATCH_DEAL_NUM == 0){//BATCH_DEAL_NUM数量的数据就执行一次保存
						List<BatchResult> flushResults = sqlSession.flushStatements();
						result += this.getFlushResultCount(flushResults);
					}
				}
			}
			// Flushes only a remainder: with 120 items and a size of 50, flushes come at 50, 100
			// and then here for 20. With 100 items nothing is pending, so this is skipped, and
			// empty input returns 0.
			if(count%PubConstants.BATCH_DEAL_NUM != 0){//不到BATCH_DEAL_NUM数量的数据也执行一次保存
				List<BatchResult> flushResults = sqlSession.flushStatements();
				result += this.getFlushResultCount(flushResults);
			}
		}catch(RuntimeException e){
			throw e;
		}finally{
			// Closes the session whether or not a flush threw.
			sqlSession.close();
		}
		return result;

	}

	/**
	 * The same queue-and-flush pattern as batchSave, applied to one insert list.
	 */
	@Override
	public int batchInsert(String insertStatementId, List<T> insertList) {

		SqlSessionFactory sqlSessionFactory = sqlSessionTemplate.getSqlSessionFactory();
		SqlSession sqlSession = sqlSessionFactory.openSession(ExecutorType.BATCH, false);
		int count = 0,result = 0;
		try{
			if(!StringUtils.isBlank(insertStatementId) && (insertList != null && insertList.size() > 0)){
				for(T item: insertList){
					count++;
					sqlSession.insert(insertStatementId, item);
					if(count%PubConstants.BATCH_DEAL_NUM == 0){//BATCH_DEAL_NUM数量的数据就执行一次保存
						List<BatchResult> flushResults = sqlSession.flushStatements();
						result += this.getFlushResultCount(flushResults);
					}
				}
			}
			if(count%PubConstants.BATCH_DEAL_NUM != 0){//不到BATCH_DEAL_NUM数量的数据也执行一次保存
				List<BatchResult> flushResults = sqlSession.flushStatements();
				result += this.getFlushResultCount(flushResults);
			}
		}catch(RuntimeException e){
			throw e;
		}finally{
			sqlSession.close();
		}
		return result;
	}

	/**
	 * The same queue-and-flush pattern as batchSave, applied to one update list.
	 */
	@Override
	public int batchUpdate(String updateStatementId, List<T> updateList) {

		SqlSessionFactory sqlSessionFactory = sqlSessionTemplate.getSqlSessionFactory();
		SqlSession sqlSession = sqlSessionFactory.openSession(ExecutorType.BATCH, false);
		int count = 0,result = 0;
		try{
			if(!StringUtils.isBlank(updateStatementId) && (updateList != null && updateList.size() > 0)){
				for(T item: updateList){
					count++;
					sqlSession.update(updateStatementId, item);
					if(count%PubConstants.BATCH_DEAL_NUM == 0){//BATCH_DEAL_NUM数量的数据就执行一次保存
						List<BatchResult> flushResults = sqlSession.flushStatements();
						result += this.getFlushResultCount(flushResults);
					}
				}
			}
			if(count%PubConstants.BATCH_DEAL_NUM != 0){//不到BATCH_DEAL_NUM数量的数据也执行一次保存
				List<BatchResult> flushResults = sqlSession.flushStatements();
				result += this.getFlushResultCount(flushResults);
			}
		}catch(RuntimeException e){
			throw e;
		}finally{
			sqlSession.close();
		}
		return result;
	}

	/**
	 * The same queue-and-flush pattern as batchSave, applied to one delete list.
	 */
	@Override
	public int batchDelete(String deleteStatementId, List<T> deleteList) {
		SqlSessionFactory sqlSessionFactory = sqlSessionTemplate.getSqlSessionFactory();
		SqlSession sqlSession = sqlSessionFactory.openSession(ExecutorType.BATCH, false);
		int count = 0,result = 0;
		try{
			if(!StringUtils.isBlank(deleteStatementId) && (deleteList != null && deleteList.size() > 0)){
				for(T item: deleteList){
					count++;
					sqlSession.delete(deleteStatementId, item);
					if(count%PubConstants.BATCH_DEAL_NUM == 0){//BATCH_DEAL_NUM数量的数据就执行一次保存
						List<BatchResult> flushResults = sqlSession.flushStatements();
						result += this.getFlushResultCount(flushResults);
					}
				}
			}
			if(count%PubConstants.BATCH_DEAL_NUM != 0){//不到BATCH_DEAL_NUM数量的数据也执行一次保存
				List<BatchResult> flushResults = sqlSession.flushStatements();
				result += this.getFlushResultCount(flushResults);
			}
		}catch(RuntimeException e){
			throw e;
		}finally{
			sqlSession.close();
		}
		return result;
	}

	@Override
	public int batchSave(List<String> saveStatementIdList,
			List<Object> saveParamList) {
		SqlSessionFactory sqlSessionFactory = sqlSessionTemplate.getSqlSessionFactory();
		SqlSession sqlSession = sqlSessionFactory.openSession(ExecutorType.BATCH, false);
		int count = 0,result = 0;
		try{
			// Runs only when there are at least as many parameters as ids; extra parameters are
			// ignored, and fewer parameters skip everything and return 0.
			if(saveStatementIdList != null && saveStatementIdList.size() > 0 
					&& saveParamList != null && saveParamList.size() > 0
					&& saveStatementIdList.size() <= saveParamList.size()){
				for(int i=0;i<saveStatementIdList.size();i++){
					String statementId = saveStatementIdList.get(i);
					// Each statement's configured command type picks the session call, so a single
					// list can mix inserts, updates and deletes.
					MappedStatement ms = sqlSession.getConfiguration().getMappedStatement(statementId);
					SqlCommandType sqlCommandType = ms.getSqlCommandType();
					if(sqlCommandType == SqlCommandType.DELETE){
						count++;
						sqlSession.delete(statementId, saveParamList.get(i));
					}else if(sqlCommandType == SqlCommandType.INSERT){
						count++;
						sqlSession.insert(statementId, saveParamList.get(i));
					}else if(sqlCommandType == SqlCommandType.UPDATE){
						count++;
						sqlSession.update(statementId, saveParamList.get(i));
					}
					// Any other command type leaves count unchanged. While count sits on a
					// multiple, including 0, this flush runs again with nothing pending and adds
					// 0.
					if(count%PubConstants.BATCH_DEAL_NUM == 0){//BATCH_DEAL_NUM数量的数据就执行一次保存
						List<BatchResult> flushResults = sqlSession.flushStatements();
						result += this.getFlushResultCount(flushResults);
					}	
				}
			}
			if(count%PubConstants.BATCH_DEAL_NUM != 0){//不到BATCH_DEAL_NUM数量的数据也执行一次保存
				List<BatchResult> flushResults = sqlSession.flushStatements();
				result += this.getFlushResultCount(flushResults);
			}	
		}catch(RuntimeException e){
			throw e;
		}finally{
			sqlSession.close();
		}
		return result;
	}

	@Override
	public void jdbcBatchSave(List<String> sqlList) {
		if(sqlList != null){
			// All the strings go to the database as one JDBC batch of static SQL; the
			// per-statement counts are discarded.
			jdbcTemplate.batchUpdate(sqlList.toArray(new String[sqlList.size()]));
		}		
	}
	
	@Override
	public void jdbcBatchSave(List<String> sqlList,List<List<String>> batchArgs) {
		if(sqlList != null){
			for(int i=0;i<sqlList.size();i++){
				// Each statement runs as its own update with the argument list at the same index,
				// so batchArgs needs at least as many entries as sqlList.
				jdbcTemplate.update(sqlList.get(i), batchArgs.get(i).toArray());
			}
		}		
	}

	/**
	 * Sums the update counts of every flushed batch, counting SUCCESS_NO_INFO as one row: the
	 * counts [1, 1, -2] give 3.
	 */
	private int getFlushResultCount(List<BatchResult> flushResults){
		int results = 0;
		if(flushResults != null && flushResults.size() > 0){
			for(BatchResult result: flushResults){
				int[] updateCounts = result.getUpdateCounts();
				if(updateCounts != null && updateCounts.length > 0){
					for(int updateCount:updateCounts){
						if(updateCount == Statement.SUCCESS_NO_INFO){//-2表示执行成功但影响行数未知，按1条计
							results ++;
						}else{
							results += updateCount;
						}
					}
				}
			}
		}	
		return results;
	}

}
