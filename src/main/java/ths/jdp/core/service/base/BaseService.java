package ths.jdp.core.service.base;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

import ths.jdp.core.dao.base.IDao;

/**
 * 
 *     
 * 文件名称: BaseService.java   
 * 类型描述: 基础服务类
 */
@Service
@SuppressWarnings("all")
public abstract class BaseService {

	/**
	 * 数据源操作注入
	 */
	@Qualifier("jdpDao")
	@Autowired
	protected IDao<Map<String, Object>> dao;

}
