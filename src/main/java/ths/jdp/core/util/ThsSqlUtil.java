/*
 * Builds dialect-specific SQL fragments as strings. Each generator reads the current dialect code
 * from DBContextHolder and picks the expression text for Oracle, DB2, PostgreSQL, MySQL or SQL
 * Server, with a fallback for any other code. Text placed inside single-quoted literals goes
 * through escapeLiteral first, while column names and numeric arguments are spliced in verbatim. A
 * few helpers work in Java only: sysDate and addMonths format dates, and the cast and
 * trimRightZero helpers reshape strings.
 */
package ths.jdp.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import ths.jdp.core.datasource.DBContextHolder;
import ths.jdp.core.enums.DbDialectEnum;
import ths.jdp.util.Tool;

public class ThsSqlUtil {
	 
	
	/**
	 * Returns the database's own UUID/GUID function call as text for embedding in SQL. The dialect
	 * is matched case-sensitively, and any code not listed falls through to the Oracle expression.
	 */
	public static String uuid(){
		//给 SQL 插入UUID函数
		String dialect = DBContextHolder.getDialet();
		//判断数据库方言，得出不同数据库的id自动获取方法
		String uuidMethod = "RAWTOHEX(SYS_GUID())";//oracle uuid函数
		if(DbDialectEnum.SQLSERVER.getCode().equals(dialect)){
			uuidMethod = "NEWID()";
		}else if(DbDialectEnum.MYSQL.getCode().equals(dialect)){
			uuidMethod = "UUID()";
		}else if(DbDialectEnum.DB2.getCode().equals(dialect)){
			uuidMethod = "CONCAT(HEX(RAND()),HEX(RAND()))";
		}else if(DbDialectEnum.POSTGRESQL.getCode().equals(dialect)){
				uuidMethod = "uuid_generate_v4()";
		}
		return uuidMethod;
	}
	
	/**
	 * Doubles each single quote so the text can sit between quotes, e.g. O'Neil becomes O''Neil.
	 * For MySQL, whose string literals treat backslash as an escape, backslashes are doubled too,
	 * so a\ becomes a\\ and cannot escape the closing quote. A null value passes through as null.
	 */
	private static String escapeLiteral(String value, String dialect) {
		if (value == null) {
			return null;
		}
		String escaped = value;
		if (DbDialectEnum.MYSQL.getCode().equalsIgnoreCase(dialect)) {
			escaped = escaped.replace("\\", "\\\\");
		}
		return escaped.replace("'", "''");
	}
	

	
	/**
	 * *************************************************************************************************************
	 * *************************************************************************************************************
	 * 以下是系统jdbc语句适应不同数据库的支撑函数
	 */
	/**
	 * 获取当前系统时间，格式为 yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static String sysDate() {		
		// A new formatter is built on every call because SimpleDateFormat holds mutable state and
		// must not be shared across threads. The result uses the JVM's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
		return sdf.format(new Date());
	}
	/**
	 * Parses dateStr with dateFormat, shifts it by amount months (a negative amount goes back) and
	 * returns it as a quoted, escaped SQL literal; text that does not parse throws
	 * IllegalArgumentException. Calendar clamps the day, so 31 January plus one month gives the
	 * last day of February.
	 */
	public static String addMonths(final String dateStr, final Integer amount, final String dateFormat) {
		String result = dateStr;
		try {
			// The same pattern both parses the input and formats the result, so the output keeps
			// the caller's layout. amount must be non-null because Calendar.add unboxes it.
			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
			Date now = sdf.parse(dateStr);
		
			Calendar cal = Calendar.getInstance();
			cal.setTime(now);
			cal.add(Calendar.MONTH, amount);
			result = "'" + escapeLiteral(sdf.format(cal.getTime()), DBContextHolder.getDialet()) + "'";
		} catch (ParseException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		return result;
	}
	/**
	 * 转换数字为字符串类型
	 * @param num
	 * @return
	 */
	public static String castNum2Str(Object num) {
		// Concatenation turns null into the text null. Values that Tool.isInt or Tool.isDouble
		// accept come back wrapped in single quotes, and everything else is returned as the plain
		// string.
		String numStr = num + "";
		if (Tool.isInt(numStr)) {
			return "'" + num + "'";
		} else if (Tool.isDouble(numStr)) {
			return "'" + num + "'";
		}
		return numStr;
	}
	/**
	 * 转换字符串成数字类型
	 * @param dest
	 * @return
	 */
	public static Object castStr2Num(String dest) {
		Object ret = dest;
		// Integer is tried before double, so text accepted by both becomes an Integer. Any parsing
		// exception, such as an integer beyond int range, is printed and the input string is
		// returned unchanged.
		try {
			if (Tool.isInt(dest)) {
				return Integer.parseInt(dest);
			} else if (Tool.isDouble(dest)) {
				return Double.parseDouble(dest);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 连接字符串 oracle/db2/postgresql为:CONCAT(CONCAT('前值', 字段), '后值')
	 * sqlserver为:'前值' + 字段 + '后值'
	 * mysql为:CONCAT('前值', 字段, '后值')
	 * 
	 * @param value,连接的sql的字段,左值
	 * @param before,要添加的前值:表名
	 * @param end,要添加的后值:C_
	 * @return
	 */
	public static String getConcatString(String value, String before, String end) {
		// The dialect is matched case-sensitively. For a code not listed below, value comes back
		// alone, without before or end.
		String dialect = DBContextHolder.getDialet();
		String result = value;
		// Only the two literal parts are escaped; value is a column or expression and goes in
		// verbatim. For example, MySQL with value T.ID, before A and end C_ gives CONCAT('A',
		// T.ID, 'C_').
		before = escapeLiteral(before, dialect);
		end = escapeLiteral(end, dialect);
		if ((DbDialectEnum.POSTGRESQL.getCode().equals(dialect)) 
				|| (DbDialectEnum.ORACLE.getCode().equals(dialect))
				|| (DbDialectEnum.DB2.getCode().equals(dialect))) {
			// The calls are nested because Oracle's CONCAT takes exactly two arguments.
			result = "CONCAT(CONCAT('" + before + "', " + value + "), '" + end + "')";
		} else if (DbDialectEnum.SQLSERVER.getCode().equals(dialect)) {
			result = "'" + before + "' + " + value + " + '" + end + "'";
		} else if ((DbDialectEnum.MYSQL.getCode().equals(dialect))
				|| (DbDialectEnum.MICROSOFSQLSERVER.getCode().equals(dialect))) {
			result = "CONCAT('" + before + "', " + value + ", '" + end + "')";
		}
		return result;
	}
	
	/**
	 * oracle/db2 SUBSTR(REQUEST_DATE,1,4)
	 * postgresql SUBSTRING(REQUEST_DATE,1,4)
	 * 其他 LEFT(REQUEST_DATE,4)
	 * @param columnName，要截取的字段
	 * @param length 长度
	 * @return
	 */
	public static String left(String columnName, Integer length) {
  		// The dialect is matched case-sensitively. Any code other than Oracle, DB2 or PostgreSQL,
  		// MySQL and SQL Server included, keeps the LEFT form.
  		String dialect = DBContextHolder.getDialet();
  		String methodStr = "LEFT(%s,%d)";
  		if(DbDialectEnum.ORACLE.getCode().equals(dialect) || DbDialectEnum.DB2.getCode().equals(dialect) ){
  			methodStr = "SUBSTR(%s,1,%d)";
  		}else if(DbDialectEnum.POSTGRESQL.getCode().equals(dialect)) {
  			methodStr = "SUBSTRING(%s,1,%d)";
  		}
  		return String.format(methodStr, columnName, length);
  }

	/**
	 * oracle SUBSTR(REQUEST_DATE,1,4)
	 * sqlserver SUBSTRING(REQUEST_DATE,1,4)
	 * mysql SUBSTRING(REQUEST_DATE,1,4)
	 * @param columnName，要截取的字段
	 * @param start 起始
	 * @param length 长度
	 * @return
	 */
	public static String substring(String columnName, Integer start,  Integer length) {
  		// Returns the SQL empty-string literal '' instead of a function call when Tool.isNull
  		// accepts the column name.
  		if(Tool.isNull(columnName)){
    		return "''";
    	}
  		String dialect = DBContextHolder.getDialet();
  		String function = ""; 
  		if(DbDialectEnum.ORACLE.getCode().equalsIgnoreCase(dialect)||DbDialectEnum.DB2.getCode().equalsIgnoreCase(dialect)){
  			function = "SUBSTR(" + "%s" + "," + "%d" + "," + "%d" + ")" ;
  		}else if(DbDialectEnum.POSTGRESQL.getCode().equalsIgnoreCase(dialect)||DbDialectEnum.MYSQL.getCode().equalsIgnoreCase(dialect) 
  				|| DbDialectEnum.SQLSERVER.getCode().equalsIgnoreCase(dialect)
  				|| DbDialectEnum.MICROSOFSQLSERVER.getCode().equalsIgnoreCase(dialect)	) {
			function = "SUBSTRING(" + "%s" + "," + "%d" + "," + "%d" + ")" ;
  		}else{
  			// For an unlisted dialect the result is the column name itself as a quoted literal.
  			// Percent signs are doubled so the String.format call below leaves them intact and
  			// ignores the unused arguments, e.g. a%b yields 'a%b'.
  			function = "'" + escapeLiteral(columnName, dialect).replace("%", "%%") + "'";
  		}
  		return String.format(function, columnName, start, length);
	}

	  /**
	   * format 数据库不同的规则有差距
	   * @param dateStr
	   * @param format
	   * @return
	   */
  public static String to_date(String dateStr, String format) {
  		if(Tool.isNull(dateStr)){
    		return "''";
    	}
  		String dialect = DBContextHolder.getDialet();
  		String function = "";
  		if(DbDialectEnum.ORACLE.getCode().equalsIgnoreCase(dialect)){
  			// Only Java's HH:mm is rewritten to Oracle's hh24:mi, so yyyy-MM-dd HH:mm:ss becomes
  			// yyyy-MM-dd hh24:mi:ss. A null format defaults to a date-only mask.
  			format = format == null ? "YYYY-MM-DD" : format.replace("HH:mm", "hh24:mi");//YYYY-MM-DD
  			function = "to_date(" + "'" + escapeLiteral(dateStr, dialect) + "'" + "," + "'" + escapeLiteral(format, dialect) +  "'"  + ")";
  		}else if(DbDialectEnum.DB2.getCode().equalsIgnoreCase(dialect)) {
  			format = format == null ? "YYYY-MM-DD" : format.replace("HH:mm", "hh24:mi");//YYYY-MM-DD
  			function = "to_date(" + "'" + escapeLiteral(dateStr, dialect) + "'" + "," + "'" + escapeLiteral(format, dialect) +  "'"  + ")";
  		}else if(DbDialectEnum.MYSQL.getCode().equalsIgnoreCase(dialect)){
  			// MySQL gets the quoted text alone, and format is not used.
  			function = "'" + escapeLiteral(dateStr, dialect) + "'";
    	}else if((DbDialectEnum.SQLSERVER.getCode().equalsIgnoreCase(dialect) 
    			|| DbDialectEnum.MICROSOFSQLSERVER.getCode().equalsIgnoreCase(dialect))){
    		// Passes dateStr, its format and the target pattern yyyy-MM-dd HH:mm:ss to
    		// Tool.getDateByType, then casts whatever comes back to datetime.
    		dateStr = Tool.getDateByType(dateStr, format, "yyyy-MM-dd HH:mm:ss");
  			function = "CAST(" + "'" + escapeLiteral(dateStr, dialect) + "'" + " AS " + "datetime" + ")";
    	}else{
    		// Other dialects, PostgreSQL included, get a plain quoted literal.
    		function = "'" + escapeLiteral(dateStr, dialect) + "'";
    	}
  		return function;
  	}
  
	/**
	 * 转化yyyy-MM-dd -->oracle和db2
	 * format 数据库不同的规则有差距
	 * @param columnName
	 * @param format
	 * @return
	 */
  public static String to_char(String columnName, String format) {
  		if(Tool.isNull(columnName)){
    		return "''";
    	}
  		String dialect = DBContextHolder.getDialet();
  		String function = ""; 
  		// Oracle and DB2 share one branch, using the same HH:mm to hh24:mi rewrite as to_date with
  		// a lowercase yyyy-MM-dd default.
  		if(DbDialectEnum.ORACLE.getCode().equalsIgnoreCase(dialect) || DbDialectEnum.DB2.getCode().equalsIgnoreCase(dialect)  ){
  			format = format == null ? "yyyy-MM-dd" : format.replace("HH:mm", "hh24:mi");
  			function = "to_char("  + columnName + "," + "'" + escapeLiteral(format, dialect) +  "'" + ")";
  		}else if(DbDialectEnum.MYSQL.getCode().equalsIgnoreCase(dialect)){
    		// MySQL returns the column unchanged, ignoring format.
    		function = columnName;
  		}else if(DbDialectEnum.SQLSERVER.getCode().equalsIgnoreCase(dialect) 
    			|| DbDialectEnum.MICROSOFSQLSERVER.getCode().equalsIgnoreCase(dialect)){
	    		format = format == null ? "yyyy-MM-dd" : format;
	    		// Style 120 renders yyyy-mm-dd hh:mi:ss, and varchar(n) cuts it to the format's
	    		// length. For example, yyyy-MM-dd has 10 characters, so only the date part
	    		// remains. Formats not starting with yyyy leave the column unconverted.
	    		if(format.startsWith("yyyy")){
	    			function = "CONVERT(varchar(" + format.length() + "), " + columnName + ", " + "120" + ")";
	    		}else{
	    			function= columnName;
	    		}
  		}else{
    		function= columnName;
    	}
  		return function;
  	}
  
  /**
   * 去掉小数点后面没用的零
   * @param paramName
   * @return
   */
  public static String trimRightZero(String paramName) {
	  // Unlike the other helpers, this one edits the Java string itself rather than producing SQL.
	  if(Tool.isNull(paramName)){
    		return "''";
    	}
	  // Only zeros after the point go, and the point with them: 1.50 gives 1.5, 1.00 gives 1, 100 stays.
	  return paramName.indexOf('.') < 0 ? paramName : paramName.replaceAll("\\.?0+$", "");
	}
  
  /**
   * mysql 为 :  truncate
   * @return
   */
  public static String trunc(String columnName, Integer decimal) {
	  if(Tool.isNull(columnName)){
		  return "''";
	  }
	  String dialect = DBContextHolder.getDialet();
	  String function = "";
	  if(DbDialectEnum.SQLSERVER.getCode().equalsIgnoreCase(dialect) 
 			|| DbDialectEnum.MICROSOFSQLSERVER.getCode().equalsIgnoreCase(dialect)) {
		  // A nonzero third argument makes SQL Server's ROUND truncate instead of round, so
		  // ROUND(45.926,2,9) gives 45.92.
		  function = "ROUND(" + columnName + "," + decimal + ",9)";
	  }else if(DbDialectEnum.ORACLE.getCode().equalsIgnoreCase(dialect)){
		  function = "TRUNC(" + columnName + ", " + decimal + ")";
	  }else if(DbDialectEnum.MYSQL.getCode().equalsIgnoreCase(dialect)){
		  function = "TRUNCATE(" + columnName + ", " + decimal + ")";
	  }else {
		  // PostgreSQL, DB2 and any other code get TRUNC, as Oracle does.
		  function = "TRUNC(" + columnName + ", " + decimal + ")";
	  }
	  return function;
  }
  
  /**
   * oracle select round(45.923, 2) value from dual;  SQLserver round，mysql ：format
 * @param columnName
 * @param decimal
 * @return
 */
public static String round(String columnName, Integer decimal) {
	  if(Tool.isNull(columnName)){
  		return "''";
  	}
	  String dialect = DBContextHolder.getDialet();
	  String function = "";
	  
	  if(DbDialectEnum.SQLSERVER.getCode().equalsIgnoreCase(dialect) 
  			|| DbDialectEnum.MICROSOFSQLSERVER.getCode().equalsIgnoreCase(dialect)) {
		  function = "ROUND(" + columnName + "," + decimal + ")";
	  }else if(DbDialectEnum.ORACLE.getCode().equalsIgnoreCase(dialect)){//四舍五入
		  function = "ROUND(" + columnName + ", " + decimal + ")";
	  }else if(DbDialectEnum.MYSQL.getCode().equalsIgnoreCase(dialect)){//FORMAT(数值， 显示精度) 四舍五入
		  // MySQL's FORMAT rounds but returns a string with thousands separators, e.g.
		  // FORMAT(12345.678, 2) gives 12,345.68.
		  function = "FORMAT(" + columnName + ", " + decimal + ")";
	  }else{
		  function = "ROUND(" + columnName + ", " + decimal + ")";//postgreesql 就会进这里四舍五入
	  }
	  return function;
  }

  public static void main(String[] args) {
  }

}
