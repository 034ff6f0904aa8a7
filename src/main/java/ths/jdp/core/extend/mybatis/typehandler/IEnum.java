/*
 * Pairs an integer key with a string value, both readable and writable.
 */
package ths.jdp.core.extend.mybatis.typehandler;

/**
 * 应用范围:需要兼容数据存储为数字或字符串类型附加一层转换的Enum的TypeHandler的Enum实体要求实现接口
 */
public interface IEnum {
	int getKey();
	void setKey(int key);
	String getValue();
	void setValue(String value);
}
