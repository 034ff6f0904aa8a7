package ths.jdp.core.datasource;

import com.github.pagehelper.dialect.HsqldbDialect;
import com.github.pagehelper.dialect.OracleDialect;
import com.github.pagehelper.util.SqlUtil;

/**
 * Loading this class adds more aliases to the dialect map it inherits from SqlUtil. The aliases
 * only apply once this class has been loaded.
 */
public class PageHelperDialect extends SqlUtil{
	
	static {
		// "dm" is paged with the Oracle dialect's SQL.
		dialectAliasMap.put("dm", OracleDialect.class);
		// "highgo" and "KingbaseES" are both paged with the HSQLDB dialect's SQL. PageHelper looks
		// aliases up in lower case, so the keys are lower case.
		dialectAliasMap.put("highgo", HsqldbDialect.class);
		dialectAliasMap.put("kingbasees", HsqldbDialect.class);
	}

}
