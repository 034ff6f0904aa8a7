/*
 * Makes text bound to LIKE conditions in SELECT statements match literally, by escaping the
 * configured wildcard strings with a backslash and adding ESCAPE '\' after each affected LIKE
 * operand. It is a MyBatis plugin that acts at two points. At StatementHandler.prepare it rewrites
 * the SQL held in the BoundSql and escapes the matching values in the parameter map or in the
 * additional (bind) parameters. At ParameterHandler.setParameters it gives the handler a shallow
 * copy of the parameter map, which holds the escaped values, and then strips the escapes from the
 * caller's own map. Nothing changes unless openInterceptor is true and wildcards is non-empty.
 */
package ths.jdp.core.extend.mybatis.Interceptor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.ibatis.executor.parameter.ParameterHandler;
import org.apache.ibatis.executor.statement.RoutingStatementHandler;
import org.apache.ibatis.executor.statement.StatementHandler;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.ParameterMapping;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.scripting.defaults.DefaultParameterHandler;

import ths.jdp.util.ReflectUtils;
import ths.jdp.util.Tool;

/**
 * 占位符 ？ 拦截器SQL语句替换
 *
 */
@Intercepts({
        // MyBatis prepares a statement before it binds its parameters, so the values escaped
        // during prepare are the ones the copy made in setParameters carries.
        @Signature(type = ParameterHandler.class, method = "setParameters", args = PreparedStatement.class),
        @Signature(type = StatementHandler.class, method = "prepare", args = { Connection.class })
})
public class ThsQueryInterceptor implements Interceptor {
    // Off by default; until setProperties or setOpenInterceptor turns it on, intercept only
    // proceeds.
    private boolean openInterceptor = false;
    // 需要过滤的特殊字符
    private String[] wildcards;
    // like语句   结束符
    private final String[] END_MARK_FOR_LIKE={"AND","OR","UNION","LEFT","RIGHT","INNER","WHERE","ORDER","GROUP"};

    // 特殊的like语句标记
    private final String[] SPECIAL_MARK={"CONCAT(CONCAT('%',?),'%')","CONCAT(CONCAT(?,'%'),'%')","CONCAT('%',CONCAT('%',?))","CONCAT('%',CONCAT(?,'%'))"};

    public Object intercept(Invocation invocation) throws Throwable {
        if (!openInterceptor) {
            return invocation.proceed();
        }

        Object handler = invocation.getTarget();
        // Reached just before binding; any escaping done during prepare is already in the
        // parameter map. Only SELECT statements with a Map parameter get the copy-and-restore.
        if (handler instanceof DefaultParameterHandler) {
            DefaultParameterHandler parameterHandler = (DefaultParameterHandler) handler;

            BoundSql boundSql = (BoundSql) ReflectUtils.getFieldValue(parameterHandler, "boundSql");
            if (boundSql.getSql().toUpperCase().trim().startsWith("SELECT")&&
                    wildcards != null && wildcards.length > 0 &&
                    parameterHandler.getParameterObject() != null &&
                    parameterHandler.getParameterObject() instanceof Map) {
                // 拷贝一份最初的参数
                Map<String, Object> oldParameterMap=(Map<String, Object>)parameterHandler.getParameterObject();
                // The handler now binds from the copy. Strings are immutable, so restoring the
                // original map's entries afterwards leaves the escaped values in the copy intact.
                ReflectUtils.setFieldValue(parameterHandler, "parameterObject", copyParameter((Map<String, Object>) parameterHandler.getParameterObject()));
                // 还原最初参数中的转义字符
                replaceParameterMap(oldParameterMap);
            }

        } else if (handler instanceof RoutingStatementHandler) {
            // preparedStatement 对象预编译 参数设置之前, 修改sql中的 like语句
            StatementHandler delegate = (StatementHandler) ReflectUtils.getFieldValue(handler, "delegate");
            BoundSql boundSql = delegate.getBoundSql();

            if (wildcards != null && wildcards.length > 0 && boundSql.getParameterObject() != null &&
                    boundSql.getParameterObject() instanceof Map<?, ?>) {
                // Must run here, before the PreparedStatement is built from the SQL text, for the
                // ESCAPE clauses to take effect.
                replaceWildcardInPrepare(boundSql);
            }
        }

        return invocation.proceed();
    }

    public Object plugin(Object target) {
        // Plugin.wrap proxies only targets of the types named in the signatures; any other target
        // comes back unwrapped.
        return Plugin.wrap(target, this);
    }

    public void setProperties(Properties properties) {
        String property = properties.getProperty("openInterceptor");
        // Boolean.valueOf is true only for "true" in any case, so any other value leaves the flag
        // as it was rather than turning it off.
        if (property != null&&Boolean.valueOf(property)){
            openInterceptor=true;
        }
        // Read with get, not getProperty, and cast to String[], so the value has to be stored as
        // an array object; a missing key keeps the current wildcards.
        String[] wildcardArray = (String[]) properties.get("wildcards");
        if (wildcardArray != null) {
            this.wildcards = wildcardArray;
        }
    }


    /**
     * 执行 预编译前的替换，  找到 like待处理语句
     * @param boundSql
     */
    private void replaceWildcardInPrepare(BoundSql boundSql){

        // Private fields of BoundSql, read by reflection so that the maps changed here are the
        // same objects MyBatis later binds from.
        Map<String ,Object> additionalParameters=(Map<String, Object>)ReflectUtils.getFieldValue(boundSql,"additionalParameters");
        List<ParameterMapping> parameterMappings=(List<ParameterMapping>)ReflectUtils.getFieldValue(boundSql,"parameterMappings");
        Map<String ,Object> parameterObject=(Map<String, Object>) boundSql.getParameterObject();
        // ? 代表占位符，同时也有参数名
        String sql=boundSql.getSql();
        // 使用LIKE进行分割
        if (sql.toUpperCase().trim().startsWith("SELECT")&&sql.toUpperCase().contains("LIKE")){
            // Only the whole words LIKE and ILIKE, in any case, outside quoted text count.
            String regex1="\\b(I?LIKE)\\b";
            Pattern p=Pattern.compile(regex1,Pattern.CASE_INSENSITIVE);
            Matcher matcher=p.matcher(sql);
            List<String> splits=new ArrayList<>();
            int lastPosition=0;
            while (matcher.find()){
                int start=matcher.start();
                // An odd number of quotes before the match means it sits inside a string literal;
                // for example, in a = 'x like y' the like follows one quote, so it is not a split
                // point.
                if (StringUtils.countMatches(sql.substring(0,start),"'")%2!=0){
                    continue;
                }
                splits.add(sql.substring(lastPosition,start));
                // Each later segment starts with its own LIKE as written, so the join below adds
                // nothing.
                lastPosition=start;
            }

            // The tail from the last split point on. With no split point the whole SQL is one
            // segment, and the loop below changes nothing.
            splits.add(sql.substring(lastPosition));


            // Number of '?' in the segments before the current one, which is the index of the
            // current segment's first placeholder in parameterMappings. For "a = ? AND b LIKE ?
            // AND c LIKE ?" the second segment starts at index 1 and the third at index 2.
            int allPlaceNum=0;
            for (int i=0;i<splits.size();i++){
                String splitStr=splits.get(i);
                if (i!=0){
                    splitStr=getFullLikeStr(splitStr,allPlaceNum,parameterMappings,additionalParameters,parameterObject);
                    splits.set(i,splitStr);
                }
                // Counted after the rewrite; ESCAPE '\' adds no '?', so the indexes stay aligned
                // with parameterMappings, which MyBatis keeps in placeholder order.
                allPlaceNum+=appearNumber(splitStr);
            }

            sql= StringUtils.join(splits,"");

            ReflectUtils.setFieldValue(boundSql,"sql",sql);

        }

    }


    // Counts every '?' character in the text.
    private int appearNumber(String str){
        // 统计占位符 ? 的个数
        int count=0;
        Pattern p=Pattern.compile("\\?");
        Matcher m=p.matcher(str);
        while(m.find()){
            count++;
        }
        return count;
    }


    private String getFullLikeStr(String str,int allPlaceNum,List<ParameterMapping> parameterMappings,Map<String, Object> additionalParameters,Map<String, Object> parameterObject){
        // 需要加上ESCAPE '\'
        // ESCAPE 前两个字符为'\',因为需要输出 java  '\\'实现转义
        str=str+" ";
        // 遇到"结束符" 结束
        int endPosition=0;
        // A space was appended to str just above, so an end keyword at the very end of the segment
        // still has a space after it. The LIKE operand ends at the earliest keyword standing alone
        // between spaces; endPosition 0 means none was found. For "LIKE ? AND c " plus that space,
        // " AND " is found at 6.
        for (String endMark:END_MARK_FOR_LIKE){
            // Each tab, CR or LF becomes exactly one space, so indexes found in this copy still
            // point into str.
            int curPosition=str.toUpperCase().replaceAll("\\t|\\r|\\n"," ").indexOf(" "+endMark+" ");
            if (curPosition>-1&&(endPosition==0||curPosition<endPosition)){
                endPosition=curPosition;
            }
        }

        int placeIndex=str.indexOf("?");
        // Only a '?' before the end keyword belongs to this LIKE; in "LIKE 'x' AND c = ?" the
        // placeholder lies after AND and is left alone.
        if ((endPosition==0||placeIndex<endPosition)&&placeIndex>-1){
            // 取得参数值，如果含有需转义的字符那么需要添加 ESCAPE '\'  (注意是LIKE中的 SQL语句模式匹配符，不是正则表达式)
            String getParameterValue=getParameterValue(allPlaceNum,parameterMappings,additionalParameters,parameterObject);
            // Only values that getParameterValue reports as holding a wildcard get the ESCAPE
            // clause and have their value escaped.
            if (!Tool.isNull(getParameterValue)){
                str=addEscapeStr(str,endPosition);
                // 对参数值进行特殊符号的替换
                setParameterValue(allPlaceNum,parameterMappings,additionalParameters,parameterObject);
            }
        }

        return str;
    }

    // 判断是否以特殊的函数形式的like语句结尾
    private  boolean endWithFunction(String value){
        boolean isContain=false;
        for (String mark:SPECIAL_MARK){
            // Whitespace is removed and case folded before comparing, so "concat( concat('%', ?),
            // '%')" matches the first mark.
            if (value.toUpperCase().replaceAll("[\\s]", "").endsWith(mark)){
                isContain=true;
            }
        }
        return isContain;
    }
    // Looks the name up in the same order as getParameterValue, additionalParameters first, and
    // writes the escaped value back into that map. It is only called after getParameterValue found
    // a String there, so the casts hold. Bind values keep their outer % (replaceBindParam); others
    // are escaped throughout (replaceParam).
    private void setParameterValue(int index,List<ParameterMapping> parameterMappings,Map<String, Object> additionalParameters,Map<String, Object> parameterObject){
        ParameterMapping parameterMapping=parameterMappings.get(index);
        String parameterName=parameterMapping.getProperty();
        String parameterValue=null;
        if (additionalParameters.get(parameterName)!=null){
            parameterValue=(String)additionalParameters.get(parameterName);
            // 进行参数 值 转义字符处理
            if (parameterValue instanceof String&&parameterValue!=null){
                additionalParameters.put(parameterName, replaceBindParam(parameterValue));
            }
        }else if (parameterObject.get(parameterName)!=null){
            parameterValue=(String)parameterObject.get(parameterName);
            if (parameterValue instanceof String&&parameterValue!=null){
                parameterObject.put(parameterName, replaceParam(parameterValue));
            }
        }


    }

    // Returns null when the value needs no escaping, which includes any value that is not a
    // String. Values from additionalParameters only count when they are wrapped as %...%.
    private String getParameterValue(int index,List<ParameterMapping> parameterMappings,Map<String, Object> additionalParameters,Map<String, Object> parameterObject){
        String parameterValue=null;
        ParameterMapping parameterMapping=parameterMappings.get(index);
        String parameterName=parameterMapping.getProperty();
        // For example, with wildcards {"_"} a bind value "%a_b%" counts, while "%ab%" or "%%" does
        // not. A parameter-object value counts when any wildcard occurs anywhere in it.
        if (additionalParameters.get(parameterName)!=null){
            parameterValue=String.valueOf(additionalParameters.get(parameterName));
            // 判断参数值是否含有需转义的字符，只有字符串参数才转义
           if (!(additionalParameters.get(parameterName) instanceof String)||!containWildcardForBind(parameterValue)){
               parameterValue=null;
           }
        }else if (parameterObject.get(parameterName)!=null){
            parameterValue=String.valueOf(parameterObject.get(parameterName));
           if (!(parameterObject.get(parameterName) instanceof String)||!containWildcard(parameterValue)){
               parameterValue=null;
           }
        }

        return parameterValue;
    }

    // Puts the clause at the adjusted end of the operand and keeps the rest of the segment after
    // it. If no end keyword was found and nothing is trimmed, the clause goes after the whole
    // segment.
    private String addEscapeStr(String str,int endPosition){
        // 调整位置的  ESCAPE的位置
        endPosition=adjustEndPosition(str,endPosition);
        String finalStr=null;
        if (endPosition==0){
            finalStr=str+" ESCAPE '\\' ";
        }else{
            // 计算endPosition的位置
           String startStr= str.substring(0,endPosition);
            String endStr=str.substring(endPosition);
            finalStr=startStr+" ESCAPE '\\' "+endStr;
        }


        return finalStr;

    }

    // Moves the end back from the end keyword, or from the segment end when it is 0, to just after
    // the LIKE operand.
    private int adjustEndPosition(String str,int endPosition){
        if (endPosition==0){
            endPosition=str.length();
        }

        // 正则表达式匹配  如 空格 order  空格    NULL 符合则至为空格处
        String pattern="\\s\\w+\\s+";

        // 创建 Pattern对象
        Pattern p = Pattern.compile(pattern);
        String subStr=str.subSequence(0,endPosition)+" ";
        // 现在创建 matcher 对象
        Matcher m = p.matcher(subStr);

        String lastStr=null;
        int lastPosition=0;
        while (m.find()){
            lastStr=m.group();
            lastPosition=m.start();
        }

        // If the text before the end finishes with a lone word and whitespace, the end moves to
        // the whitespace before that word. In "LIKE ? x " with no end keyword, the match " x  "
        // ends the probe text, so the end becomes 6, right after '?'.
        if (!Tool.isNull(lastStr)&&((lastPosition+lastStr.length())==subStr.length())){
            endPosition=lastPosition;
        }

        boolean isContinue=true;

        // Trailing spaces and closing parentheses are stepped over, except a ')' that ends one of
        // the CONCAT forms, which stays before ESCAPE. For "LIKE ?) " the end goes from 8 to 6,
        // giving "LIKE ? ESCAPE '\' ) ".
        while (isContinue){
            // 判断最后一个位置值是否是) 如果 ) 匹配函数例如 (CONCAT(CONCAT
            if (")".equals(String.valueOf(str.charAt(endPosition-1)))&&!endWithFunction(str.substring(0,endPosition))){
                endPosition--;
                continue;
            }

            // 判断最后一个位置是否值空格  如果 是那么的减去1
            if (Character.isSpaceChar(str.charAt(endPosition-1))){
                endPosition--;
                continue;
            }

            isContinue=false;
        }

        return endPosition;
    }



    /**
     * 设置select 语句参数替换逻辑  （% % , * *）
     * @param additionalParameters
     * @param parameterMappings
     * @param parameterObject
     */
    private void replaceWildcardInSetParameters(Map<String, Object> additionalParameters, List<ParameterMapping> parameterMappings, Map<String, Object> parameterObject){
        for (ParameterMapping parameterMapping : parameterMappings) {
            String propertyName=parameterMapping.getProperty();
            if (additionalParameters!=null&&additionalParameters.get(propertyName)!=null){
                Object parameterValue=additionalParameters.get(propertyName);
                if (parameterValue instanceof String&&parameterValue!=null){
                    additionalParameters.put(propertyName, replaceBindParam((String)parameterValue));
                }
            }else if (parameterObject!=null&&parameterObject.get(propertyName)!=null){
                Object parameterValue=parameterObject.get(propertyName);
                if (parameterValue instanceof String&&parameterValue!=null){
                    parameterObject.put(propertyName, replaceParam((String)parameterValue));
                }
            }
        }
    }



    // True only for a value wrapped in a % pair with at least one character between them that
    // contains a wildcard.
    private boolean containWildcardForBind(String value){
        boolean isContain=false;
        if (value.startsWith("%")&&value.endsWith("%")&&value.length()>=3){
            value=value.substring(1,value.length()-1);
            for (String wildcard : this.wildcards) {
                if (value.contains(wildcard)){
                    isContain=true;
                }
            }
        }

        return isContain;
    }

    // True when any configured wildcard occurs anywhere in the value.
    private boolean containWildcard(String value){
        boolean isContain=false;
        for (String wildcard : this.wildcards) {
            if (value.contains(wildcard)) {
                isContain=true;
            }
        }
        return isContain;
    }

    // Prefixes each occurrence of each wildcard with a backslash. A wildcard whose escaped form
    // already appears in the value is left as it is throughout. With {"%","_"}, "5%_x" becomes
    // "5\%\_x".
    private String replaceParam(String value){
        for (String wildcard : this.wildcards) {
            if (!value.contains("\\"+wildcard)) {
                value = value.replace(wildcard, "\\" + wildcard);
            }
        }
        return value;
    }

    // Escapes only inside the outer % pair and puts the pair back, so "%a_b%" becomes "%a\_b%" and
    // still matches anywhere. A value not wrapped that way, or shorter than three characters, is
    // returned unchanged.
    private String replaceBindParam(String value){
        if (value.startsWith("%")&&value.endsWith("%")&&value.length()>=3){
            value=value.substring(1,value.length()-1);
            for (String wildcard : this.wildcards) {
                if (!value.contains("\\"+wildcard)) {
                    value = value.replace(wildcard, "\\" + wildcard);
                }
            }
            value="%"+value+"%";
        }
        return value;
    }

    // Shallow copy: only the map is new, while keys and value objects are shared. A null map gives
    // null.
    private Map<String, Object> copyParameter(Map<String, Object> _parameter) {
        if (_parameter==null){
            return null;
        }
        Map<String,Object> copyParameter=new HashMap<>();
        for (Map.Entry<String, Object> entry:_parameter.entrySet()) {
            copyParameter.put(entry.getKey(),entry.getValue());
        }
        return copyParameter;
    }

    // Undoes replaceParam on each String value of the caller's map by turning backslash plus
    // wildcard back into the wildcard, so "5\%\_x" returns to "5%_x". Non-String values are left
    // untouched.
    private void replaceParameterMap(Map<String, Object> parameterObject) {
        if (parameterObject==null){
            return;
        }
        for (Map.Entry<String, Object> entry : parameterObject.entrySet()) {
            if (entry.getValue() != null&&entry.getValue() instanceof String) {
                String value = String.valueOf(entry.getValue());
                for (String wildcard : this.wildcards) {
                    value = value.replace("\\" + wildcard, wildcard);
                    parameterObject.put(entry.getKey(), value);
                }
            }
        }
    }

        public boolean isOpenInterceptor() {
            return openInterceptor;
        }

        public void setOpenInterceptor(boolean openInterceptor) {
            this.openInterceptor = openInterceptor;
        }

        public String[] getWildcards() {
            return wildcards;
        }

        // An empty array has the same effect as null: intercept skips both the rewrite and the
        // copy-and-restore.
        public void setWildcards(String[] wildcards) {
            this.wildcards = wildcards;
        }
}
