/*
 * Builds SQL expression fragments as plain strings, so one query can be written once and still run
 * on Oracle, MySQL, SQL Server, DB2 or PostgreSQL. Each helper except getDbFormat reads the
 * current dialect code from DBContextHolder.getDialet(), either directly or through the method it
 * delegates to. It then compares that code with the DbDialectEnum codes and wraps the caller's
 * column expression in the matching function syntax. Date and time helpers first pass the caller's
 * pattern through getDbFormat, which counts the pattern's parts and returns the dialect's own
 * tokens, or a SQL Server style number. A dialect that matches no branch is handled per method:
 * some delegate to SqlEvalUtil, some fall back to Oracle syntax, and some return the column text
 * unchanged. The class keeps no state, so each result depends only on the arguments and on the
 * dialect at call time.
 */
package ths.jdp.core.util;

import ths.jdp.core.datasource.DBContextHolder;
import ths.jdp.core.enums.DbDialectEnum;
import ths.jdp.util.Tool;

/*
 * 拼接不同数据库sql工具类
 * 该工具类是针对一套sql语句不能的方言写出不同的sql.
 */
public class SqlConcatUtil {

    /**
     * 生成uuid的方法
     *
     * @return
     */
    public static String uuid() {
        // 方言名称
        String dialect = DBContextHolder.getDialet();
        String uuidMethod = "''";
        // oracle方言
        if (DbDialectEnum.ORACLE.getCode().equals(dialect)) {
            // SYS_GUID yields a RAW value, and RAWTOHEX turns it into a hexadecimal character
            // string, so the fragment can be stored in a character column like the other dialects'
            // results.
            uuidMethod = "RAWTOHEX(SYS_GUID())";
        }
        //sqlserver方言
        else if (DbDialectEnum.SQLSERVER.getCode().equals(dialect)
                || DbDialectEnum.MICROSOFSQLSERVER.getCode().equals(dialect)) {
            // Both SQL Server codes get the same NEWID() call; the two codes are treated as one
            // dialect in most methods of this class.
            uuidMethod = "NEWID()";
        }
        // mysql方言
        else if (DbDialectEnum.MYSQL.getCode().equals(dialect)) {
            uuidMethod = "UUID()";
        }
        // DB2方言
        else if (DbDialectEnum.DB2.getCode().equals(dialect)) {
            // The DB2 fragment concatenates the hexadecimal text of two separate RAND() calls to
            // form one string value.
            uuidMethod = "CONCAT(HEX(RAND()),HEX(RAND()))";
        }
        // PostgreSQL
        else if (DbDialectEnum.POSTGRESQL.getCode().equals(dialect)) {
            // uuid_generate_v4 is provided by PostgreSQL's uuid-ossp extension, so the fragment
            // only runs on a database where that extension is installed.
            uuidMethod = "uuid_generate_v4()";
        } else
            uuidMethod = SqlEvalUtil.uuid();
        return uuidMethod;
    }

    /**
     * 获取服务器系统时间
     *
     * @param format
     * @return
     */
    public static String sysDate(String format) {
        // 方言名称
        String dialect = DBContextHolder.getDialet();
        // The pattern is normalized before branching, so each branch receives dialect tokens.
        // Example on MySQL with a null format: getDbFormat gives "%Y-%m-%d %H:%i:%s", producing
        // DATE_FORMAT(now(),'%Y-%m-%d %H:%i:%s').
        format = getDbFormat(format, dialect);
        String sysDateMethod = "";
        // oracle
        if (DbDialectEnum.ORACLE.getCode().equals(dialect)) {
            sysDateMethod = "TO_CHAR(sysdate,'" + format + "')";
        }
        // mysql
        else if (DbDialectEnum.MYSQL.getCode().equals(dialect)) {
            sysDateMethod = "DATE_FORMAT(now(),'" + format + "')";
        }
        // sqlserver
        else if (DbDialectEnum.SQLSERVER.getCode().equals(dialect)
                || DbDialectEnum.MICROSOFSQLSERVER.getCode().equals(dialect)) {
            // For SQL Server, getDbFormat returns a style number, which goes into CONVERT
            // unquoted. With an empty pattern this gives CONVERT(varchar,GETDATE(),120).
            sysDateMethod = "CONVERT(varchar,GETDATE()," + format + ")";
        }
        // DB2
        else if (DbDialectEnum.DB2.getCode().equals(dialect)) {
            // When the normalized format is empty according to Tool.isNull, DB2 gets the raw
            // current TIMESTAMP instead of a formatted string, so the result type of the fragment
            // changes with the format.
            if (Tool.isNull(format))
                sysDateMethod = "current TIMESTAMP";
            else
                sysDateMethod = "VARCHAR_FORMAT(current TIMESTAMP,'" + format + "')";
        }
        // PostgreSQL
        else if (DbDialectEnum.POSTGRESQL.getCode().equals(dialect)) {
            sysDateMethod = "TO_CHAR(current_timestamp,'" + format + "')";
        } else
            sysDateMethod = SqlEvalUtil.sysDate(format);
        return sysDateMethod;
    }

    /**
     * 强制类型转换：number转varchar
     *
     * @param columnName
     * @return
     */
    public static String castNum2Str(String columnName) {
        // 方言名称
        String dialect = DBContextHolder.getDialet();
        String castNum2StrMethod = "";
        // oracle
        if (DbDialectEnum.ORACLE.getCode().equals(dialect)) {
            castNum2StrMethod = "TO_CHAR(" + columnName + ")";
        }
        // mysql
        else if (DbDialectEnum.MYSQL.getCode().equals(dialect)) {
            // MySQL's CAST accepts CHAR as a target type but not VARCHAR, which is why this branch
            // differs from the SQL Server, DB2 and PostgreSQL ones.
            castNum2StrMethod = "CAST(" + columnName + " AS CHAR)";
        }
        // sqlserver
        else if (DbDialectEnum.SQLSERVER.getCode().equals(dialect)
                || DbDialectEnum.MICROSOFSQLSERVER.getCode().equals(dialect)) {
            // SQL Server, DB2 and PostgreSQL each produce the identical text CAST(col AS VARCHAR);
            // they are kept as separate branches with the same output.
            castNum2StrMethod = "CAST(" + columnName + " AS VARCHAR)";
        }
        // DB2
        else if (DbDialectEnum.DB2.getCode().equals(dialect)) {
            castNum2StrMethod = "CAST(" + columnName + " AS VARCHAR)";
        }
        // PostgreSQL
        else if (DbDialectEnum.POSTGRESQL.getCode().equals(dialect)) {
            castNum2StrMethod = "CAST(" + columnName + " AS VARCHAR)";
        } else
            castNum2StrMethod = SqlEvalUtil.castNum2Str(columnName);
        return castNum2StrMethod;
    }

    /**
     * 强制类型转换：varchar转number
     *
     * @param columnName
     * @return
     */
    public static Object castStr2Num(String columnName, Integer precision) {
        // A null precision becomes 0, so SQL Server and DB2 cast to whole numbers. Example:
        // precision 2 and column "price" on DB2 give CAST(price as decimal(18,2)); a null
        // precision gives decimal(18,0).
        if (precision == null)
            precision = 0;
        // 方言名称
        String dialect = DBContextHolder.getDialet();
        String castStr2NumMethod = "";
        // oracle
        if (DbDialectEnum.ORACLE.getCode().equals(dialect)) {
            castStr2NumMethod = "TO_NUMBER(" + columnName + ")";
        }
        // mysql
        else if (DbDialectEnum.MYSQL.getCode().equals(dialect)) {
            // MySQL converts a string to a number implicitly when it is used in arithmetic, so
            // adding 0 does the cast; precision plays no part in this branch.
            castStr2NumMethod = columnName + "+0";
        }
        // sqlserver
        else if (DbDialectEnum.SQLSERVER.getCode().equals(dialect)
                || DbDialectEnum.MICROSOFSQLSERVER.getCode().equals(dialect)) {
            // The space after the comma in the SQL Server text is the only difference from the DB2
            // text below, and it does not change the SQL.
            castStr2NumMethod = "CAST(" + columnName + " as decimal(18, " + precision + "))";
        }
        // DB2
        else if (DbDialectEnum.DB2.getCode().equals(dialect)) {
            castStr2NumMethod = "CAST(" + columnName + " as decimal(18," + precision + "))";
        }
        // PostgreSQL
        else if (DbDialectEnum.POSTGRESQL.getCode().equals(dialect)) {
            // PostgreSQL casts to NUMERIC without a scale, so the precision argument is ignored
            // for this dialect.
            castStr2NumMethod = "CAST(" + columnName + " AS NUMERIC)";
        } else
            castStr2NumMethod = String.valueOf(SqlEvalUtil.castStr2Num(columnName));
        return castStr2NumMethod;
    }

    /**
     * 连接两个字段 例如：'123' + columnName + '456'
     *
     * @param columnName
     * @param before
     * @param end
     */
    public static String getConcatString(String columnName, String before, String end) {
        // 方言名称
        String dialect = DBContextHolder.getDialet();
        // The result starts as the bare column, so a dialect matching no branch gets the column
        // back with the before and end texts dropped.
        String result = columnName;
        // PostgreSQL、Oracle、DB2
        if (DbDialectEnum.POSTGRESQL.getCode().equals(dialect)
                || DbDialectEnum.ORACLE.getCode().equals(dialect)
                || DbDialectEnum.DB2.getCode().equals(dialect)) {
            // These dialects' CONCAT is written here with two arguments, hence the nesting.
            // Example: before "A", column "code", end "Z" give CONCAT(CONCAT('A', code), 'Z').
            result = "CONCAT(CONCAT('" + before + "', " + columnName + "), '" + end + "')";
        }
        // sqlServer
        else if (DbDialectEnum.SQLSERVER.getCode().equals(dialect)) {
            // Only the SQLSERVER code uses the + operator; the MICROSOFSQLSERVER code goes to the
            // CONCAT branch below, one of the few places where the two SQL Server codes differ.
            // Example: 'A' + code + 'Z'.
            result = "'" + before + "' + " + columnName + " + '" + end + "'";
        }
        // Mysql、MICROSOFSQLSERVER
        else if (DbDialectEnum.MYSQL.getCode().equals(dialect)
                || DbDialectEnum.MICROSOFSQLSERVER.getCode().equals(dialect)) {
            // MySQL and the MICROSOFSQLSERVER code take one CONCAT call with all three arguments:
            // CONCAT('A', code, 'Z').
            result = "CONCAT('" + before + "', " + columnName + ", '" + end + "')";
        }
        return result;
    }

    /**
     * 截取字段 所有字段只能截取前多少位
     *
     * @param columnName 需要截取的字段
     * @param length     截取的长度
     * @return
     */
    public static String left(String columnName, Integer length) {
        // 方言名称
        String dialect = DBContextHolder.getDialet();
        // LEFT is the default for MySQL, both SQL Server codes and any unknown dialect; only the
        // branches below replace it.
        String methodStr = "LEFT(%s,%d)";
        if (DbDialectEnum.ORACLE.getCode().equals(dialect) || DbDialectEnum.DB2.getCode().equals(dialect)) {
            // The Oracle and DB2 fragments use SUBSTR from position 1, which returns the same
            // prefix as LEFT. Example: left("name", 3) on Oracle gives SUBSTR(name,1,3).
            methodStr = "SUBSTR(%s,1,%d)";
        } else if (DbDialectEnum.POSTGRESQL.getCode().equals(dialect)) {
            methodStr = "SUBSTRING(%s,1,%d)";
        }
        // String.format fills %s with the column and %d with the length. A null length is printed
        // as the text null, because %d formats a null argument that way.
        return String.format(methodStr, columnName, length);
    }

    /**
     * 截取字串
     *
     * @param columnName
     * @param start
     * @param length
     * @return
     */
    public static String substring(String columnName, Integer start, Integer length) {
        // An empty column returns the SQL empty-string literal instead of a function call; trunc,
        // round, ceil, to_date, to_char and the day helpers use the same guard.
        if (Tool.isNull(columnName))
            return "''";
        // 方言名称
        String dialect = DBContextHolder.getDialet();
        String function = "";
        // Unlike most methods in this class, substring compares codes with equalsIgnoreCase, so a
        // dialect code in any letter case still selects a branch here.
        if (DbDialectEnum.ORACLE.getCode().equalsIgnoreCase(dialect)
                || DbDialectEnum.DB2.getCode().equalsIgnoreCase(dialect)) {
            // SUBSTR and SUBSTRING both take a 1-based start position. Example: substring("code",
            // 2, 3) gives SUBSTR(code,2,3) on Oracle and SUBSTRING(code,2,3) on MySQL.
            function = "SUBSTR(%s,%d,%d)";
        } else if (DbDialectEnum.POSTGRESQL.getCode().equalsIgnoreCase(dialect)
                || DbDialectEnum.MYSQL.getCode().equalsIgnoreCase(dialect)
                || DbDialectEnum.SQLSERVER.getCode().equalsIgnoreCase(dialect)
                || DbDialectEnum.MICROSOFSQLSERVER.getCode().equalsIgnoreCase(dialect)) {
            function = "SUBSTRING(%s,%d,%d)";
        } else
            function = "'" + columnName + "'";
        return String.format(function, columnName, start, length);
    }

    /**
     * string转date
     *
     * @param format     时间格式 例如：yyyy-MM-dd HH:mm:ss
     * @param columnName 存放时间的字段名称
     * @return oracle：TO_DATE(字段名,'yyyy-MM-dd hh24:mi:ss')
     * mysql：DATE_FORMAT(字段名,'%Y-%m-%d %H:%i:%s')
     * sqlserver：CAST(字段名 AS datetime)
     */
    public static String to_date(String columnName, String format) {
        if (Tool.isNull(columnName))
            return "''";
        // 方言名称
        String dialect = DBContextHolder.getDialet();
        // The caller's pattern is normalized first. A null or empty pattern becomes the dialect's
        // full date-time default, and a non-empty one is mapped part by part.
        format = getDbFormat(format, dialect);
        String function = "";
        if (DbDialectEnum.ORACLE.getCode().equalsIgnoreCase(dialect)) {
            // If the normalized format is null, the fragment falls back to YYYY-MM-DD; otherwise
            // any HH:mm in it is rewritten to Oracle's hh24:mi before it is quoted into TO_DATE.
            format = format == null ? "YYYY-MM-DD" : format.replace("HH:mm", "hh24:mi");
            function = "TO_DATE(" + columnName + ",'" + format + "')";
        } else if (DbDialectEnum.DB2.getCode().equalsIgnoreCase(dialect)) {
            format = format == null ? "YYYY-MM-DD" : format.replace("HH:mm", "hh24:mi");
            function = "TO_DATE(" + columnName + ",'" + format + "')";
        } else if (DbDialectEnum.MYSQL.getCode().equalsIgnoreCase(dialect)) {
            // The MySQL branch wraps the column in DATE_FORMAT with the converted %-token pattern
            // from getDbFormat.
            function = "DATE_FORMAT(" + columnName + ",'" + format + "')";
        } else if (DbDialectEnum.SQLSERVER.getCode().equalsIgnoreCase(dialect)
                || DbDialectEnum.MICROSOFSQLSERVER.getCode().equalsIgnoreCase(dialect)) {
            // For SQL Server, format now holds a style number from getDbFormat. The column text is
            // passed through Tool.getDateByType, together with that number and a Java-style
            // pattern, before it is wrapped in CAST ... AS datetime.
            columnName = Tool.getDateByType(columnName, format, "yyyy-MM-dd HH:mm:ss");
            function = "CAST(" + columnName + " AS datetime)";
        } else
            function = "TO_DATE(" + columnName + ",'" + format + "')";
        return function;
    }

    /**
     * string转date，与to_date相同
     *
     * @param format     时间格式 例如：yyyy-MM-dd HH:mm:ss
     * @param columnName 存放时间的字段名称
     * @return
     */
    @Deprecated
    public static String to_date_column(String columnName, String format) {
        // Kept only as an alias: it forwards both arguments to to_date, so any change to to_date
        // applies here too.
        return to_date(columnName, format);
    }

    /**
     * date转string
     *
     * @param columnName 字段名称
     * @param format     转换格式
     * @return
     */
    public static String to_char(String columnName, String format) {
        if (Tool.isNull(columnName))
            return "''";
        // 方言名称
        String dialect = DBContextHolder.getDialet();
        // After normalization, a SQL Server format is a bare style number, while the other
        // dialects get quoted token patterns.
        format = getDbFormat(format, dialect);
        String function = "";
        if (DbDialectEnum.ORACLE.getCode().equals(dialect)) {
            function = "TO_CHAR(" + columnName + ",'" + format + "')";
        } else if (DbDialectEnum.MYSQL.getCode().equals(dialect)) {
            // MySQL returns the column unchanged and ignores the format, so no formatting happens
            // in SQL for this dialect.
            function = columnName;
        } else if (DbDialectEnum.SQLSERVER.getCode().equals(dialect)
                || DbDialectEnum.MICROSOFSQLSERVER.getCode().equals(dialect)) {
            // The SQL Server style number is placed unquoted as CONVERT's third argument, for
            // example CONVERT(varchar,created,120).
            function = "CONVERT(varchar," + columnName + "," + format + ")";
        } else if (DbDialectEnum.DB2.getCode().equals(dialect)) {
            function = "TO_CHAR(" + columnName + ",'" + format + "')";
        } else if (DbDialectEnum.POSTGRESQL.getCode().equals(dialect)) {
            // The leading space in the PostgreSQL text has no effect in SQL; the fragment is
            // otherwise the same as the DB2 one.
            function = " TO_CHAR(" + columnName + ",'" + format + "')";
        } else
            function = columnName;
        return function;
    }

    /**
     * 数字函数 截取小数位数 不四舍五入
     *
     * @param columnName
     * @param decimal
     * @return
     */
    public static String trunc(String columnName, Integer decimal) {
        if (Tool.isNull(columnName))
            return "''";
        String dialect = DBContextHolder.getDialet();
        String function = "";
        if (DbDialectEnum.SQLSERVER.getCode().equalsIgnoreCase(dialect)
                || DbDialectEnum.MICROSOFSQLSERVER.getCode().equalsIgnoreCase(dialect)) {
            // In SQL Server, ROUND with a nonzero third argument truncates instead of rounding.
            // Example: trunc("amt", 2) gives ROUND(amt,2,9).
            function = "ROUND(" + columnName + "," + decimal + ",9)";
        } else if (DbDialectEnum.ORACLE.getCode().equalsIgnoreCase(dialect)) {
            function = "TRUNC(" + columnName + ", " + decimal + ")";
        } else if (DbDialectEnum.MYSQL.getCode().equalsIgnoreCase(dialect)) {
            // MySQL uses TRUNCATE, which drops digits past the given decimal places; for example,
            // TRUNCATE(1.789, 2) yields 1.78.
            function = "TRUNCATE(" + columnName + ", " + decimal + ")";
        } else
            function = "TRUNC(" + columnName + ", " + decimal + ")";
        return function;
    }

    /**
     * 数字函数 保留小数位数 四舍五入
     *
     * @param columnName
     * @param decimal
     * @return
     */
    public static String round(String columnName, Integer decimal) {
        if (Tool.isNull(columnName))
            return "''";
        String dialect = DBContextHolder.getDialet();
        String function = "";
        if (DbDialectEnum.SQLSERVER.getCode().equalsIgnoreCase(dialect)
                || DbDialectEnum.MICROSOFSQLSERVER.getCode().equalsIgnoreCase(dialect)) {
            function = "ROUND(" + columnName + "," + decimal + ")";
        } else if (DbDialectEnum.ORACLE.getCode().equalsIgnoreCase(dialect)) {
            function = "ROUND(" + columnName + ", " + decimal + ")";
        } else if (DbDialectEnum.MYSQL.getCode().equalsIgnoreCase(dialect)) {
            // MySQL gets FORMAT, which rounds to the given number of decimals and returns the
            // value as formatted text, while the other dialects get ROUND.
            function = "FORMAT(" + columnName + ", " + decimal + ")";
        } else
            function = "ROUND(" + columnName + ", " + decimal + ")";
        return function;
    }

    /**
     * 数字函数 返回大于等于参数 number 的最小整数
     *
     * @param columnName
     * @return
     */
    public static String ceil(String columnName) {
        if (Tool.isNull(columnName))
            return "''";
        // 方言名称
        String dialect = DBContextHolder.getDialet();
        // The result starts as the bare column, so an unknown dialect gets the column back without
        // any ceiling applied.
        String function = columnName;
        if (DbDialectEnum.SQLSERVER.getCode().equalsIgnoreCase(dialect)
                || DbDialectEnum.MICROSOFSQLSERVER.getCode().equalsIgnoreCase(dialect)) {
            // SQL Server, MySQL and DB2 all use CEILING, while Oracle and PostgreSQL use CEIL;
            // both return the smallest integer not less than the value.
            function = "CEILING(" + columnName + ")";
        } else if (DbDialectEnum.MYSQL.getCode().equalsIgnoreCase(dialect)) {
            function = "CEILING(" + columnName + ")";
        } else if (DbDialectEnum.DB2.getCode().equalsIgnoreCase(dialect)) {
            function = "CEILING(" + columnName + ")";
        } else if (DbDialectEnum.ORACLE.getCode().equalsIgnoreCase(dialect)) {
            function = "CEIL(" + columnName + ")";
        } else if (DbDialectEnum.POSTGRESQL.getCode().equalsIgnoreCase(dialect)) {
            function = "CEIL(" + columnName + ")";
        }
        return function;
    }

    /**
     * 年份增加
     *
     * @param columnName 字段名称
     * @param amount     增加年份
     * @param format     转换格式
     * @return
     */
    @Deprecated
    public static String addYears(String columnName, Integer amount, String format) {
        // 方言名称
        String dialect = DBContextHolder.getDialet();
        // Normalizing here matters only for the Oracle and SQL Server branches; the MySQL text
        // below does not use format.
        format = getDbFormat(format, dialect);
        String function = "";
        if (DbDialectEnum.ORACLE.getCode().equals(dialect)) {
            // Oracle has no year-add call in this fragment, so years are converted to months.
            // Example: amount 2 gives TO_CHAR(add_months(hired,(12*2)),'yyyy-MM-dd HH24:mi:ss')
            // when the format is empty.
            function = "TO_CHAR(add_months(" + columnName + ",(12*" + amount + ")),'" + format + "')";
        } else if (DbDialectEnum.MYSQL.getCode().equals(dialect)) {
            // MySQL always returns a date expression here, whatever format is passed.
            function = "DATE_ADD(" + columnName + ", INTERVAL " + amount + " YEAR)";
        } else if (DbDialectEnum.SQLSERVER.getCode().equals(dialect)
                || DbDialectEnum.MICROSOFSQLSERVER.getCode().equals(dialect)) {
            // SQL Server adds the years with DATEADD and converts the result to text using the
            // unquoted style number.
            function = "CONVERT(varchar,DATEADD(YEAR," + amount + "," + columnName + ")," + format + ")";
        } else
            function = columnName;
        return function;
    }

    /**
     * 年份增加
     *
     * @param columnName 字段名称
     * @param amount     增加年份
     * @param format     转换格式
     * @param returnType 返回类型，s:string,d:date
     * @return
     */
    public static String addYears(String columnName, Integer amount, String format, String returnType) {
        // 方言名称
        String dialect = DBContextHolder.getDialet();
        format = getDbFormat(format, dialect);
        String function = "";
        if (DbDialectEnum.ORACLE.getCode().equals(dialect)) {
            // Without returnType "s", matched case-insensitively, Oracle returns the add_months
            // date itself. Any other value, including null, keeps the date form.
            function = "add_months(" + columnName + ",(12*" + amount + "))";
            if ("s".equalsIgnoreCase(returnType)) {//string 类型
                function = "TO_CHAR(" + function + ",'" + format + "')";
            }
        } else if (DbDialectEnum.MYSQL.getCode().equals(dialect)) {
            // MySQL yields a date expression regardless of returnType, unlike the Oracle and SQL
            // Server branches.
            function = "DATE_ADD(" + columnName + ", INTERVAL " + amount + " YEAR)";
        } else if (DbDialectEnum.SQLSERVER.getCode().equals(dialect)
                || DbDialectEnum.MICROSOFSQLSERVER.getCode().equals(dialect)) {
            function = "DATEADD(YEAR," + amount + "," + columnName + ")";
            if ("s".equalsIgnoreCase(returnType)) {//string 类型
                function = "CONVERT(varchar," + function + "," + format + ")";
            }
        } else
            function = columnName;
        return function;
    }

    /**
     * 年份减
     *
     * @param columnName
     * @param amount
     * @param format
     * @return
     */
    @Deprecated
    public static String reduceYears(String columnName, Integer amount, String format) {
        // The amount is made non-negative, and the minus sign is written into the SQL text, so
        // amounts of 3 and -3 both subtract three years. A null amount fails during unboxing with
        // a NullPointerException.
        if (amount < 0)
            amount = -amount;
        // 方言名称
        String dialect = DBContextHolder.getDialet();
        format = getDbFormat(format, dialect);
        String function = "";
        if (DbDialectEnum.ORACLE.getCode().equals(dialect)) {
            // Example: amount 3 gives add_months(col,(12*-3)), that is 36 months back, wrapped in
            // TO_CHAR with the normalized format.
            function = "TO_CHAR(add_months(" + columnName + ",(12*-" + amount + ")),'" + format + "')";
        } else if (DbDialectEnum.MYSQL.getCode().equals(dialect)) {
            // MySQL subtracts by adding a negative interval, for example INTERVAL -3 YEAR, and
            // ignores format.
            function = "DATE_ADD(" + columnName + ", INTERVAL -" + amount + " YEAR)";
        } else if (DbDialectEnum.SQLSERVER.getCode().equals(dialect)
                || DbDialectEnum.MICROSOFSQLSERVER.getCode().equals(dialect)) {
            // SQL Server subtracts through DATEADD with a negated count and then converts the date
            // to text using the style number.
            function = "CONVERT(varchar,DATEADD(YEAR,-" + amount + "," + columnName + ")," + format + ")";
        } else
            function = columnName;
        return function;
    }

    /**
     * 年份减
     *
     * @param columnName
     * @param amount
     * @param format
     * @param returnType 返回类型，s:string,d:date
     * @return
     */
    public static String reduceYears(String columnName, Integer amount, String format, String returnType) {
        // As in the three-argument form, the sign of amount is discarded, so the result always
        // moves the date backwards.
        if (amount < 0)
            amount = -amount;
        // 方言名称
        String dialect = DBContextHolder.getDialet();
        format = getDbFormat(format, dialect);
        String function = "";
        if (DbDialectEnum.ORACLE.getCode().equals(dialect)) {
            // Without returnType "s", the Oracle fragment stays a date, for example
            // add_months(col,(12*-1)) for amount 1.
            function = "add_months(" + columnName + ",(12*-" + amount + "))";
            if ("s".equalsIgnoreCase(returnType)) {//string 类型
                function = "TO_CHAR(" + function + ",'" + format + "')";
            }
        } else if (DbDialectEnum.MYSQL.getCode().equals(dialect)) {
            function = "DATE_ADD(" + columnName + ", INTERVAL -" + amount + " YEAR)";
        } else if (DbDialectEnum.SQLSERVER.getCode().equals(dialect)
                || DbDialectEnum.MICROSOFSQLSERVER.getCode().equals(dialect)) {
            // Without returnType "s", the SQL Server fragment is DATEADD(YEAR,-n,col) returned as
            // a date.
            function = "DATEADD(YEAR,-" + amount + "," + columnName + ")";
            if ("s".equalsIgnoreCase(returnType)) {//string 类型
                function = "CONVERT(varchar," + function + "," + format + ")";
            }
        } else
            function = columnName;
        return function;
    }

    /**
     * 月份加
     *
     * @param columnName
     * @param amount
     * @param format
     * @return
     */
    @Deprecated
    public static String addMonths(String columnName, Integer amount, String format) {
        // 方言名称
        String dialect = DBContextHolder.getDialet();
        format = getDbFormat(format, dialect);
        String function = "";
        if (DbDialectEnum.ORACLE.getCode().equals(dialect)) {
            // Oracle add_months takes the month count directly, and TO_CHAR formats the shifted
            // date as text.
            function = "TO_CHAR(add_months(" + columnName + "," + amount + "),'" + format + "')";
        } else if (DbDialectEnum.MYSQL.getCode().equals(dialect)) {
            function = "DATE_ADD(" + columnName + ", INTERVAL " + amount + " month)";
        } else if (DbDialectEnum.SQLSERVER.getCode().equals(dialect)
                || DbDialectEnum.MICROSOFSQLSERVER.getCode().equals(dialect)) {
            function = "CONVERT(varchar,DATEADD(MONTH," + amount + "," + columnName + ")," + format + ")";
        } else if (DbDialectEnum.DB2.getCode().equals(dialect)) {
            // DB2 adds a labeled duration to the timestamp, for example TIMESTAMP(col)+ 3 MONTH,
            // and formats the result with TO_CHAR.
            function = "TO_CHAR((TIMESTAMP(" + columnName + ")+ " + amount + " MONTH),'" + format + "')";
        } else if (DbDialectEnum.POSTGRESQL.getCode().equals(dialect)) {
            // PostgreSQL parses the column with to_timestamp using the same pattern used for
            // output, so the column must be text in that pattern. An interval such as '3 month' is
            // then added before the result is formatted back.
            function = "TO_CHAR((to_timestamp(" + columnName + ",'" + format + "')::timestamp + '" + amount + " month')," +
                    "'" + format + "')";
        } else
            function = SqlEvalUtil.addMonths(columnName, amount, format);
        return function;
    }

    /**
     * 月份加
     *
     * @param columnName
     * @param amount
     * @param format
     * @param returnType 返回类型，s:string,d:date
     * @return
     */
    public static String addMonths(String columnName, Integer amount, String format, String returnType) {
        // 方言名称
        String dialect = DBContextHolder.getDialet();
        format = getDbFormat(format, dialect);
        String function = "";
        if (DbDialectEnum.ORACLE.getCode().equals(dialect)) {
            // The Oracle fragment stays a date unless returnType is "s", matched
            // case-insensitively.
            function = "add_months(" + columnName + "," + amount + ")";
            if ("s".equalsIgnoreCase(returnType)) {//string 类型
                function = "TO_CHAR(" + function + ",'" + format + "')";
            }
        } else if (DbDialectEnum.MYSQL.getCode().equals(dialect)) {
            // MySQL yields a date expression whatever returnType says.
            function = "DATE_ADD(" + columnName + ", INTERVAL " + amount + " month)";
        } else if (DbDialectEnum.SQLSERVER.getCode().equals(dialect)
                || DbDialectEnum.MICROSOFSQLSERVER.getCode().equals(dialect)) {
            function = "DATEADD(MONTH," + amount + "," + columnName + ")";
            if ("s".equalsIgnoreCase(returnType)) {//string 类型
                function = "CONVERT(varchar," + function + "," + format + ")";
            }
        } else if (DbDialectEnum.DB2.getCode().equals(dialect)) {
            // DB2 keeps the timestamp unless "s" is requested, in which case it is wrapped in
            // TO_CHAR with the DB2 tokens.
            function = "(TIMESTAMP(" + columnName + ")+ " + amount + " MONTH)";
            if ("s".equalsIgnoreCase(returnType)) {//string 类型
                function = "TO_CHAR(" + function + ",'" + format + "')";
            }
        } else if (DbDialectEnum.POSTGRESQL.getCode().equals(dialect)) {
            // Without "s", the result is a timestamp. The format still matters because it drives
            // the to_timestamp parse.
            function = "(to_timestamp(" + columnName + ",'" + format + "')::timestamp + '" + amount + " month')";
            if ("s".equalsIgnoreCase(returnType)) {//string 类型
                function = "TO_CHAR(" + function + ",'" + format + "')";
            }
        } else
            function = SqlEvalUtil.addMonths(columnName, amount, format);
        return function;
    }

    /**
     * 月份减
     *
     * @param columnName
     * @param amount
     * @param format
     * @return
     */
    @Deprecated
    public static String reduceMonths(String columnName, Integer amount, String format) {
        // The amount is made non-negative, and the minus sign is written into each fragment. A
        // null amount throws a NullPointerException during unboxing.
        if (amount < 0)
            amount = -amount;
        // 方言名称
        String dialect = DBContextHolder.getDialet();
        format = getDbFormat(format, dialect);
        String function = "";
        if (DbDialectEnum.ORACLE.getCode().equals(dialect)) {
            function = "TO_CHAR(add_months(" + columnName + ",-" + amount + "),'" + format + "')";
        } else if (DbDialectEnum.MYSQL.getCode().equals(dialect)) {
            function = "DATE_ADD(" + columnName + ", INTERVAL -" + amount + " month)";
        } else if (DbDialectEnum.SQLSERVER.getCode().equals(dialect)
                || DbDialectEnum.MICROSOFSQLSERVER.getCode().equals(dialect)) {
            function = "CONVERT(varchar,DATEADD(MONTH,-" + amount + "," + columnName + ")," + format + ")";
        } else if (DbDialectEnum.DB2.getCode().equals(dialect)) {
            // DB2 subtracts by adding a negative labeled duration. Example: amount 2 gives
            // TIMESTAMP(col)+ -2 MONTH inside TO_CHAR.
            function = "TO_CHAR((TIMESTAMP(" + columnName + ")+ -" + amount + " MONTH),'" + format + "')";
        } else if (DbDialectEnum.POSTGRESQL.getCode().equals(dialect)) {
            // For PostgreSQL, the minus sign sits inside the interval literal. Example: amount 2
            // gives '-2 month' added to the parsed timestamp.
            function = "TO_CHAR((to_timestamp(" + columnName + ",'" + format + "')::timestamp + '-" + amount + " month')," +
                    "'" + format + "')";
        } else
            function = SqlEvalUtil.addMonths(columnName, -amount, format);
        return function;
    }

    /**
     * 月份减
     *
     * @param columnName
     * @param amount
     * @param format
     * @param returnType 返回类型，s:string,d:date
     * @return
     */
    public static String reduceMonths(String columnName, Integer amount, String format, String returnType) {
        // The sign of amount is dropped, so the resulting expression always moves backwards in
        // time.
        if (amount < 0)
            amount = -amount;
        // 方言名称
        String dialect = DBContextHolder.getDialet();
        format = getDbFormat(format, dialect);
        String function = "";
        if (DbDialectEnum.ORACLE.getCode().equals(dialect)) {
            // Oracle gets add_months with a negative count, for example add_months(col,-2), which
            // stays a date unless "s" is requested.
            function = "add_months(" + columnName + ",-" + amount + ")";
            if ("s".equalsIgnoreCase(returnType)) {//string 类型
                function = "TO_CHAR(" + function + ",'" + format + "')";
            }
        } else if (DbDialectEnum.MYSQL.getCode().equals(dialect)) {
            function = "DATE_ADD(" + columnName + ", INTERVAL -" + amount + " month)";
        } else if (DbDialectEnum.SQLSERVER.getCode().equals(dialect)
                || DbDialectEnum.MICROSOFSQLSERVER.getCode().equals(dialect)) {
            function = "DATEADD(MONTH,-" + amount + "," + columnName + ")";
            if ("s".equalsIgnoreCase(returnType)) {//string 类型
                function = "CONVERT(varchar," + function + "," + format + ")";
            }
        } else if (DbDialectEnum.DB2.getCode().equals(dialect)) {
            // DB2 keeps the timestamp expression unless returnType is "s".
            function = "(TIMESTAMP(" + columnName + ")+ -" + amount + " MONTH)";
            if ("s".equalsIgnoreCase(returnType)) {//string 类型
                function = "TO_CHAR(" + function + ",'" + format + "')";
            }
        } else if (DbDialectEnum.POSTGRESQL.getCode().equals(dialect)) {
            // The PostgreSQL column must be text matching format, because to_timestamp parses it
            // with the same pattern.
            function = "(to_timestamp(" + columnName + ",'" + format + "')::timestamp + '-" + amount + " month')";
            if ("s".equalsIgnoreCase(returnType)) {//string 类型
                function = "TO_CHAR(" + function + ",'" + format + "')";
            }
        } else
            function = SqlEvalUtil.addMonths(columnName, -amount, format);
        return function;
    }

    /**
     * 日期加
     *
     * @param columnName 日期字段名称
     * @param amount     加的值
     * @param format     返回格式
     * @return
     */
    @Deprecated
    public static String addDays(String columnName, Integer amount, String format) {
        // Forwards with returnType "s", so callers of this form get a text result in every branch
        // that formats.
        return addDays(columnName, amount, format, "s");
    }

    /**
     * Adds whole days and returns text when returnType is "s" (matched case-insensitively) or a
     * date expression otherwise. Unlike the year, month, hour, minute and second helpers, this
     * method also honors returnType for MySQL. The dialect is read before the empty-column guard.
     */
    public static String addDays(String columnName, Integer amount, String format, String returnType) {
        // 方言名称
        String dialect = DBContextHolder.getDialet();
        if (Tool.isNull(columnName))
            return "''";
        format = getDbFormat(format, dialect);
        String function = "";
        if (DbDialectEnum.SQLSERVER.getCode().equalsIgnoreCase(dialect)
                || DbDialectEnum.MICROSOFSQLSERVER.getCode().equalsIgnoreCase(dialect)) {
            function = "DATEADD(DAY," + amount + "," + columnName + ")";
            if ("s".equalsIgnoreCase(returnType)) {//string 类型
                function = "CONVERT(varchar," + function + "," + format + ")";
            }
        } else if (DbDialectEnum.ORACLE.getCode().equalsIgnoreCase(dialect)) {
            // Adding a number to an Oracle date adds that many days. Example: amount 7 gives
            // (col+7), and then TO_CHAR((col+7),'yyyy-MM-dd HH24:mi:ss') when "s" is requested and
            // the format is empty.
            function = "(" + columnName + "+" + amount + ")";
            if ("s".equalsIgnoreCase(returnType)) {//string 类型
                function = "TO_CHAR(" + function + ",'" + format + "')";
            }
        } else if (DbDialectEnum.MYSQL.getCode().equalsIgnoreCase(dialect)) {
            function = "DATE_ADD(" + columnName + ",INTERVAL " + amount + " DAY)";
            if ("s".equalsIgnoreCase(returnType)) {//string 类型
                // Only this day helper and reduceDays wrap the MySQL result in DATE_FORMAT, using
                // the %-token pattern from getDbFormat.
                function = "DATE_FORMAT(" + function + ",'" + format + "')";
            }
        } else {//默认oracle
            // DB2, PostgreSQL and unknown dialects get the Oracle-style date arithmetic and
            // TO_CHAR text.
            function = "(" + columnName + "+" + amount + ")";
            if ("s".equalsIgnoreCase(returnType)) {//string 类型
                function = "TO_CHAR(" + function + ",'" + format + "')";
            }
        }
        return function;
    }

    /**
     * 日期减
     *
     * @param columnName 日期字段名称
     * @param amount     减的值
     * @param format     返回格式
     * @return
     */
    @Deprecated
    public static String reduceDays(String columnName, Integer amount, String format) {
        // The amount is made non-negative, and the minus sign is written into the SQL text. A null
        // amount throws a NullPointerException during unboxing.
        if (amount < 0)
            amount = -amount;
        // 方言名称
        String dialect = DBContextHolder.getDialet();
        if (Tool.isNull(columnName))
            return "''";
        format = getDbFormat(format, dialect);
        String function = "";
        if (DbDialectEnum.SQLSERVER.getCode().equalsIgnoreCase(dialect)
                || DbDialectEnum.MICROSOFSQLSERVER.getCode().equalsIgnoreCase(dialect)) {
            // This form converts to VARCHAR(100), while the other SQL Server conversions in the
            // class use an unsized varchar.
            function = "CONVERT(VARCHAR(100),DATEADD(DAY,-" + amount + "," + columnName + ")," + format + ")";
        } else if (DbDialectEnum.ORACLE.getCode().equalsIgnoreCase(dialect)) {
            // Oracle subtracts days with plain arithmetic. Example: amount 3 gives
            // TO_CHAR(col-3,'fmt').
            function = "TO_CHAR(" + columnName + "-" + amount + ",'" + format + "')";
        } else if (DbDialectEnum.MYSQL.getCode().equalsIgnoreCase(dialect)) {
            // MySQL adds a negative day interval and then formats the result with DATE_FORMAT.
            function = "DATE_FORMAT(DATE_ADD(" + columnName + ",INTERVAL -" + amount + " DAY),'" + format + "')";
        } else //默认oracle
            function = "TO_CHAR(" + columnName + "-" + amount + ",'" + format + "')";
        return function;
    }

    /**
     * 日期减
     *
     * @param columnName 日期字段名称
     * @param amount     减的值
     * @param format     返回格式
     * @param returnType 返回类型，s:string,d:date
     * @return
     */
    public static String reduceDays(String columnName, Integer amount, String format, String returnType) {
        // The sign of amount is discarded, so the result is always the earlier date.
        if (amount < 0)
            amount = -amount;
        // 方言名称
        String dialect = DBContextHolder.getDialet();
        if (Tool.isNull(columnName))
            return "''";
        format = getDbFormat(format, dialect);
        String function = "";
        if (DbDialectEnum.SQLSERVER.getCode().equalsIgnoreCase(dialect)
                || DbDialectEnum.MICROSOFSQLSERVER.getCode().equalsIgnoreCase(dialect)) {
            function = "DATEADD(DAY,-" + amount + "," + columnName + ")";
            if ("s".equalsIgnoreCase(returnType)) {//string 类型
                function = "CONVERT(varchar," + function + "," + format + ")";
            }
        } else if (DbDialectEnum.ORACLE.getCode().equalsIgnoreCase(dialect)) {
            // The subtraction is parenthesized, so the date form can be embedded in a larger
            // expression, as in (col-3).
            function = "(" + columnName + "-" + amount + ")";
            if ("s".equalsIgnoreCase(returnType)) {//string 类型
                function = "TO_CHAR(" + function + ",'" + format + "')";
            }
        } else if (DbDialectEnum.MYSQL.getCode().equalsIgnoreCase(dialect)) {
            function = "DATE_ADD(" + columnName + ",INTERVAL -" + amount + " DAY)";
            if ("s".equalsIgnoreCase(returnType)) {//string 类型
                function = "DATE_FORMAT(" + function + ",'" + format + "')";
            }
        } else //默认oracle
        {
            // DB2, PostgreSQL and unknown dialects get the Oracle-style arithmetic.
            function = "(" + columnName + "-" + amount + ")";
            if ("s".equalsIgnoreCase(returnType)) {//string 类型
                function = "TO_CHAR(" + function + ",'" + format + "')";
            }
        }
        return function;
    }

    /**
     * 小时加
     *
     * @param columnName 字段名称
     * @param amount     加的值
     * @param format     返回格式
     * @return
     */
    @Deprecated
    public static String addHours(String columnName, Integer amount, String format) {
        // 方言名称
        String dialect = DBContextHolder.getDialet();
        format = getDbFormat(format, dialect);
        String function = "";
        if (DbDialectEnum.ORACLE.getCode().equals(dialect)) {
            // Oracle date arithmetic counts in days, so hours become fractions of a day. Example:
            // amount 6 gives col+(1/24*6), a quarter of a day later.
            function = "TO_CHAR(" + columnName + "+(1/24*" + amount + "),'" + format + "')";
        } else if (DbDialectEnum.MYSQL.getCode().equals(dialect)) {
            // MySQL returns a date expression and ignores format.
            function = "DATE_ADD(" + columnName + ", INTERVAL " + amount + " HOUR)";
        } else if (DbDialectEnum.SQLSERVER.getCode().equals(dialect)
                || DbDialectEnum.MICROSOFSQLSERVER.getCode().equals(dialect)) {
            function = "CONVERT(varchar,DATEADD(HOUR," + amount + "," + columnName + ")," + format + ")";
        } else
            function = columnName;
        return function;
    }

    /**
     * 小时加
     *
     * @param columnName 字段名称
     * @param amount     加的值
     * @param format     返回格式
     * @param returnType 返回类型，s:string,d:date
     * @return
     */
    public static String addHours(String columnName, Integer amount, String format, String returnType) {
        // 方言名称
        String dialect = DBContextHolder.getDialet();
        format = getDbFormat(format, dialect);
        String function = "";
        if (DbDialectEnum.ORACLE.getCode().equals(dialect)) {
            // The Oracle date form is returned without surrounding parentheses. Example: amount 2
            // gives col+(1/24*2).
            function = columnName + "+(1/24*" + amount + ")";
            if ("s".equalsIgnoreCase(returnType)) {//string 类型
                function = "TO_CHAR(" + function + ",'" + format + "')";
            }
        } else if (DbDialectEnum.MYSQL.getCode().equals(dialect)) {
            function = "DATE_ADD(" + columnName + ", INTERVAL " + amount + " HOUR)";
        } else if (DbDialectEnum.SQLSERVER.getCode().equals(dialect)
                || DbDialectEnum.MICROSOFSQLSERVER.getCode().equals(dialect)) {
            // SQL Server adds hours with DATEADD and converts to text only for returnType "s".
            function = "DATEADD(HOUR," + amount + "," + columnName + ")";
            if ("s".equalsIgnoreCase(returnType)) {//string 类型
                function = "CONVERT(varchar," + function + "," + format + ")";
            }
        } else
            function = columnName;
        return function;
    }

    /**
     * 小时减
     *
     * @param columnName 字段名称
     * @param amount     减的值
     * @param format     返回格式
     * @return
     */
    @Deprecated
    public static String reduceHours(String columnName, Integer amount, String format) {
        // The amount is made non-negative, and the minus sign is written into each fragment; a
        // null amount fails during unboxing.
        if (amount < 0)
            amount = -amount;
        // 方言名称
        String dialect = DBContextHolder.getDialet();
        format = getDbFormat(format, dialect);
        String function = "";
        if (DbDialectEnum.ORACLE.getCode().equals(dialect)) {
            // Example: amount 2 gives col-(1/24*2), two hours earlier, wrapped in TO_CHAR.
            function = "TO_CHAR(" + columnName + "-(1/24*" + amount + "),'" + format + "')";
        } else if (DbDialectEnum.MYSQL.getCode().equals(dialect)) {
            function = "DATE_ADD(" + columnName + ", INTERVAL -" + amount + " HOUR)";
        } else if (DbDialectEnum.SQLSERVER.getCode().equals(dialect)
                || DbDialectEnum.MICROSOFSQLSERVER.getCode().equals(dialect)) {
            function = "CONVERT(varchar,DATEADD(HOUR,-" + amount + "," + columnName + ")," + format + ")";
        } else
            function = columnName;
        return function;
    }

    /**
     * 小时减
     *
     * @param columnName 字段名称
     * @param amount     减的值
     * @param format     返回格式
     * @param returnType 返回类型，s:string,d:date
     * @return
     */
    public static String reduceHours(String columnName, Integer amount, String format, String returnType) {
        if (amount < 0)
            amount = -amount;
        // 方言名称
        String dialect = DBContextHolder.getDialet();
        format = getDbFormat(format, dialect);
        String function = "";
        if (DbDialectEnum.ORACLE.getCode().equals(dialect)) {
            // The Oracle form subtracts a fraction of a day and stays a date unless "s" is
            // requested.
            function = columnName + "-(1/24*" + amount + ")";
            if ("s".equalsIgnoreCase(returnType)) {//string 类型
                function = "TO_CHAR(" + function + ",'" + format + "')";
            }
        } else if (DbDialectEnum.MYSQL.getCode().equals(dialect)) {
            function = "DATE_ADD(" + columnName + ", INTERVAL -" + amount + " HOUR)";
        } else if (DbDialectEnum.SQLSERVER.getCode().equals(dialect)
                || DbDialectEnum.MICROSOFSQLSERVER.getCode().equals(dialect)) {
            function = "DATEADD(HOUR,-" + amount + "," + columnName + ")";
            if ("s".equalsIgnoreCase(returnType)) {//string 类型
                function = "CONVERT(varchar," + function + "," + format + ")";
            }
        } else
            function = columnName;
        return function;
    }

    /**
     * 分钟加
     *
     * @param columnName 字段名称
     * @param amount     加的值
     * @param format     返回格式
     * @return
     */
    @Deprecated
    public static String addMinutes(String columnName, Integer amount, String format) {
        // 方言名称
        String dialect = DBContextHolder.getDialet();
        format = getDbFormat(format, dialect);
        String function = "";
        if (DbDialectEnum.ORACLE.getCode().equals(dialect)) {
            // Minutes are expressed as fractions of a day. Example: amount 30 gives
            // col+(1/24/60*30), that is 1/48 of a day.
            function = "TO_CHAR(" + columnName + "+(1/24/60*" + amount + "),'" + format + "')";
        } else if (DbDialectEnum.MYSQL.getCode().equals(dialect)) {
            function = "DATE_ADD(" + columnName + ", INTERVAL " + amount + " MINUTE)";
        } else if (DbDialectEnum.SQLSERVER.getCode().equals(dialect)
                || DbDialectEnum.MICROSOFSQLSERVER.getCode().equals(dialect)) {
            function = "CONVERT(varchar,DATEADD(MINUTE," + amount + "," + columnName + ")," + format + ")";
        } else
            function = columnName;
        return function;
    }

    /**
     * 分钟加
     *
     * @param columnName 字段名称
     * @param amount     加的值
     * @param format     返回格式
     * @param returnType 返回类型，s:string,d:date
     * @return
     */
    public static String addMinutes(String columnName, Integer amount, String format, String returnType) {
        // 方言名称
        String dialect = DBContextHolder.getDialet();
        format = getDbFormat(format, dialect);
        String function = "";
        if (DbDialectEnum.ORACLE.getCode().equals(dialect)) {
            // Same fraction as the three-argument form, left as a date unless returnType is "s".
            function = columnName + "+(1/24/60*" + amount + ")";
            if ("s".equalsIgnoreCase(returnType)) {//string 类型
                function = "TO_CHAR(" + function + ",'" + format + "')";
            }
        } else if (DbDialectEnum.MYSQL.getCode().equals(dialect)) {
            function = "DATE_ADD(" + columnName + ", INTERVAL " + amount + " MINUTE)";
        } else if (DbDialectEnum.SQLSERVER.getCode().equals(dialect)
                || DbDialectEnum.MICROSOFSQLSERVER.getCode().equals(dialect)) {
            function = "DATEADD(MINUTE," + amount + "," + columnName + ")";
            if ("s".equalsIgnoreCase(returnType)) {//string 类型
                function = "CONVERT(varchar," + function + "," + format + ")";
            }
        } else
            function = columnName;
        return function;
    }

    /**
     * 分钟减
     *
     * @param columnName 字段名称
     * @param amount     减的值
     * @param format     返回格式
     * @return
     */
    @Deprecated
    public static String reduceMinutes(String columnName, Integer amount, String format) {
        // The sign of amount is discarded, so the result always moves the time backwards.
        if (amount < 0)
            amount = -amount;
        // 方言名称
        String dialect = DBContextHolder.getDialet();
        format = getDbFormat(format, dialect);
        String function = "";
        if (DbDialectEnum.ORACLE.getCode().equals(dialect)) {
            // Example: amount 15 gives col-(1/24/60*15), fifteen minutes earlier.
            function = "TO_CHAR(" + columnName + "-(1/24/60*" + amount + "),'" + format + "')";
        } else if (DbDialectEnum.MYSQL.getCode().equals(dialect)) {
            function = "DATE_ADD(" + columnName + ", INTERVAL -" + amount + " MINUTE)";
        } else if (DbDialectEnum.SQLSERVER.getCode().equals(dialect)
                || DbDialectEnum.MICROSOFSQLSERVER.getCode().equals(dialect)) {
            function = "CONVERT(varchar,DATEADD(MINUTE,-" + amount + "," + columnName + ")," + format + ")";
        } else
            function = columnName;
        return function;
    }

    /**
     * 分钟减
     *
     * @param columnName 字段名称
     * @param amount     减的值
     * @param format     返回格式
     * @param returnType 返回类型，s:string,d:date
     * @return
     */
    public static String reduceMinutes(String columnName, Integer amount, String format, String returnType) {
        if (amount < 0)
            amount = -amount;
        // 方言名称
        String dialect = DBContextHolder.getDialet();
        format = getDbFormat(format, dialect);
        String function = "";
        if (DbDialectEnum.ORACLE.getCode().equals(dialect)) {
            // The Oracle date form subtracts minutes as a fraction of a day.
            function = columnName + "-(1/24/60*" + amount + ")";
            if ("s".equalsIgnoreCase(returnType)) {//string 类型
                function = "TO_CHAR(" + function + ",'" + format + "')";
            }
        } else if (DbDialectEnum.MYSQL.getCode().equals(dialect)) {
            function = "DATE_ADD(" + columnName + ", INTERVAL -" + amount + " MINUTE)";
        } else if (DbDialectEnum.SQLSERVER.getCode().equals(dialect)
                || DbDialectEnum.MICROSOFSQLSERVER.getCode().equals(dialect)) {
            function = "DATEADD(MINUTE,-" + amount + "," + columnName + ")";
            if ("s".equalsIgnoreCase(returnType)) {//string 类型
                function = "CONVERT(varchar," + function + "," + format + ")";
            }
        } else
            function = columnName;
        return function;
    }

    /**
     * 秒加
     *
     * @param columnName 字段名称
     * @param amount     加的值
     * @param format     返回格式
     * @return
     */
    @Deprecated
    public static String addSeconds(String columnName, Integer amount, String format) {
        // 方言名称
        String dialect = DBContextHolder.getDialet();
        format = getDbFormat(format, dialect);
        String function = "";
        if (DbDialectEnum.ORACLE.getCode().equals(dialect)) {
            // Seconds are expressed as fractions of a day. Example: amount 90 gives
            // col+(1/24/60/60*90), 90 seconds later.
            function = "TO_CHAR(" + columnName + "+(1/24/60/60*" + amount + "),'" + format + "')";
        } else if (DbDialectEnum.MYSQL.getCode().equals(dialect)) {
            function = "DATE_ADD(" + columnName + ", INTERVAL " + amount + " SECOND)";
        } else if (DbDialectEnum.SQLSERVER.getCode().equals(dialect)
                || DbDialectEnum.MICROSOFSQLSERVER.getCode().equals(dialect)) {
            function = "CONVERT(varchar,DATEADD(SECOND," + amount + "," + columnName + ")," + format + ")";
        } else
            function = columnName;
        return function;
    }

    /**
     * 秒加
     *
     * @param columnName 字段名称
     * @param amount     加的值
     * @param format     返回格式
     * @param returnType 返回类型，s:string,d:date
     * @return
     */
    public static String addSeconds(String columnName, Integer amount, String format, String returnType) {
        // 方言名称
        String dialect = DBContextHolder.getDialet();
        format = getDbFormat(format, dialect);
        String function = "";
        if (DbDialectEnum.ORACLE.getCode().equals(dialect)) {
            // Same second fraction as the three-argument form, text only for returnType "s".
            function = columnName + "+(1/24/60/60*" + amount + ")";
            if ("s".equalsIgnoreCase(returnType)) {//string 类型
                function = "TO_CHAR(" + function + ",'" + format + "')";
            }
        } else if (DbDialectEnum.MYSQL.getCode().equals(dialect)) {
            function = "DATE_ADD(" + columnName + ", INTERVAL " + amount + " SECOND)";
        } else if (DbDialectEnum.SQLSERVER.getCode().equals(dialect)
                || DbDialectEnum.MICROSOFSQLSERVER.getCode().equals(dialect)) {
            function = "DATEADD(SECOND," + amount + "," + columnName + ")";
            if ("s".equalsIgnoreCase(returnType)) {//string 类型
                function = "CONVERT(varchar," + function + "," + format + ")";
            }
        } else
            function = columnName;
        return function;
    }

    /**
     * 秒减
     *
     * @param columnName 字段名称
     * @param amount     减的值
     * @param format     返回格式
     * @return
     */
    @Deprecated
    public static String reduceSeconds(String columnName, Integer amount, String format) {
        // The amount is made non-negative, and the minus sign is written into the SQL text; a null
        // amount fails during unboxing.
        if (amount < 0)
            amount = -amount;
        // 方言名称
        String dialect = DBContextHolder.getDialet();
        format = getDbFormat(format, dialect);
        String function = "";
        if (DbDialectEnum.ORACLE.getCode().equals(dialect)) {
            // Example: amount 10 gives col-(1/24/60/60*10) inside TO_CHAR.
            function = "TO_CHAR(" + columnName + "-(1/24/60/60*" + amount + "),'" + format + "')";
        } else if (DbDialectEnum.MYSQL.getCode().equals(dialect)) {
            function = "DATE_ADD(" + columnName + ", INTERVAL -" + amount + " SECOND)";
        } else if (DbDialectEnum.SQLSERVER.getCode().equals(dialect)
                || DbDialectEnum.MICROSOFSQLSERVER.getCode().equals(dialect)) {
            function = "CONVERT(varchar,DATEADD(SECOND,-" + amount + "," + columnName + ")," + format + ")";
        } else
            function = columnName;
        return function;
    }

    /**
     * 秒减
     *
     * @param columnName 字段名称
     * @param amount     减的值
     * @param format     返回格式
     * @param returnType 返回类型，s:string,d:date
     * @return
     */
    public static String reduceSeconds(String columnName, Integer amount, String format, String returnType) {
        if (amount < 0)
            amount = -amount;
        // 方言名称
        String dialect = DBContextHolder.getDialet();
        format = getDbFormat(format, dialect);
        String function = "";
        if (DbDialectEnum.ORACLE.getCode().equals(dialect)) {
            // The Oracle date form subtracts seconds as a fraction of a day.
            function = columnName + "-(1/24/60/60*" + amount + ")";
            if ("s".equalsIgnoreCase(returnType)) {//string 类型
                function = "TO_CHAR(" + function + ",'" + format + "')";
            }
        } else if (DbDialectEnum.MYSQL.getCode().equals(dialect)) {
            function = "DATE_ADD(" + columnName + ", INTERVAL -" + amount + " SECOND)";
        } else if (DbDialectEnum.SQLSERVER.getCode().equals(dialect)
                || DbDialectEnum.MICROSOFSQLSERVER.getCode().equals(dialect)) {
            function = "DATEADD(SECOND,-" + amount + "," + columnName + ")";
            if ("s".equalsIgnoreCase(returnType)) {//string 类型
                function = "CONVERT(varchar," + function + "," + format + ")";
            }
        } else
            function = columnName;
        return function;
    }

    /**
     * 获取数据库类型对应的时间格式
     *
     * @param format  前端时间格式
     * @param dialect 方言
     */
    public static String getDbFormat(String format, String dialect) {
        // Each array lists the tokens for year, month, day, hour, minute and second in that order,
        // each with the separator that precedes it. Joining the first n entries therefore gives a
        // pattern that covers the first n units.
        String[] oracleFormat = {"yyyy", "-MM", "-dd", " HH24", ":mi", ":ss"};
        String[] db2Format = {"YYYY", "-MM", "-DD", " HH24", ":MI", ":SS"};
        String[] mysqlFormat = {"%Y", "-%m", "-%d", " %H", ":%i", ":%s"};
        // SQL Server's CONVERT takes a style number instead of pattern tokens; the branch below
        // chooses one of these two values by part count.
        String[] sqlServerFormat = {"23", "120"};
        String[] postGreSqlFormat = {"YYYY", "-MM", "-DD", " HH24", ":MI", ":SS"};
        // An empty pattern gets each dialect's full year-to-second default. For an unknown
        // dialect, the caller's value is returned unchanged.
        if (Tool.isNull(format)) {
            if (DbDialectEnum.ORACLE.getCode().equals(dialect)) {
                format = "yyyy-MM-dd HH24:mi:ss";
            } else if (DbDialectEnum.MYSQL.getCode().equals(dialect)) {
                format = "%Y-%m-%d %H:%i:%s";
            } else if (DbDialectEnum.SQLSERVER.getCode().equals(dialect)
                    || DbDialectEnum.MICROSOFSQLSERVER.getCode().equals(dialect)) {
                format = "120";
            } else if (DbDialectEnum.DB2.getCode().equals(dialect)) {
                format = "YYYY-MM-DD HH24:MI:SS";
            } else if (DbDialectEnum.POSTGRESQL.getCode().equals(dialect)) {
                format = "YYYY-MM-DD HH24:MI:SS";
            }
            // Returning here skips the splitting below, which could not handle a null pattern.
            return format;
        }
        // Splits on ':', '-' or any run of whitespace. Only the number of parts is used after
        // this; the letters of each part are ignored. For example, "yyyy-MM-dd HH:mm" gives 5
        // parts, so Oracle gets "yyyy-MM-dd HH24:mi" and MySQL gets "%Y-%m-%d %H:%i". A pattern
        // with other separators, such as "yyyy/MM/dd", is a single part and maps to just the year
        // token.
        String[] split = format.split(":|-|\\s+");
        // Parts are appended in order, so the result for a known dialect always starts with the
        // year token.
        String realFormat = "";
        if (DbDialectEnum.ORACLE.getCode().equals(dialect)) {
            // Each part index selects the token at the same position, so a pattern must split into
            // at most six parts. A seventh part would index past the six-entry array and throw
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < split.length; i++) {
                realFormat += oracleFormat[i];
            }
        } else if (DbDialectEnum.MYSQL.getCode().equals(dialect)) {
            // Example for MySQL: "yyyy-MM" splits into 2 parts and becomes "%Y-%m".
            for (int i = 0; i < split.length; i++) {
                realFormat += mysqlFormat[i];
            }
        } else if (DbDialectEnum.SQLSERVER.getCode().equals(dialect)
                || DbDialectEnum.MICROSOFSQLSERVER.getCode().equals(dialect)) {
            // More than three parts means the pattern reaches the hour, and "120" is chosen.
            // Example: "yyyy-MM-dd" has 3 parts and gives "23", while "yyyy-MM-dd HH:mm:ss" has 6
            // and gives "120".
            if (split.length > 3)
                realFormat = "120";
            else
                realFormat = "23";
        } else if (DbDialectEnum.DB2.getCode().equals(dialect)) {
            for (int i = 0; i < split.length; i++) {
                // DB2 uses upper-case tokens. Example: "yyyy-MM-dd" gives "YYYY-MM-DD".
                realFormat += db2Format[i];
            }
        } else if (DbDialectEnum.POSTGRESQL.getCode().equals(dialect)) {
            for (int i = 0; i < split.length; i++) {
                realFormat += postGreSqlFormat[i];
            }
        } else
            realFormat = format;
        return realFormat;
    }

}
