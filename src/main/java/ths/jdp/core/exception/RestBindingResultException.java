/*
 * Turns Spring validation failures into an unchecked exception whose message is JSON text. Built
 * from a BindingResult, getMessage returns an object with "Status" 400 and "msg". That map goes
 * from each error's field name, or its object name when the error has no field, to its default
 * message. The other constructor takes the message text as is.
 */
package ths.jdp.core.exception;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.validation.ObjectError;

import ths.jdp.util.JsonUtil;

public class RestBindingResultException extends RuntimeException{
	
	private BindingResult bindingResult;
	
	private String message;
	
	public RestBindingResultException(BindingResult bindingResult) {
		
		this.bindingResult = bindingResult ;
		
		this.message = getErrors(bindingResult);
	}
	
	/**
	 * Leaves bindingResult null, so getBindingResult returns null unless setBindingResult is
	 * called later.
	 */
	public RestBindingResultException(String message) {
		
		this.message = message ;
		
	}

	public BindingResult getBindingResult() {
		return bindingResult;
	}

	public void setBindingResult(BindingResult bindingResult) {
		this.bindingResult = bindingResult;
	}

	@Override
	public String getMessage() {
		return this.message;
	}
	
	private String getErrors(BindingResult result) {
	    Map<String, Object> map = new HashMap<String, Object>(2);

	    map.put("Status", 400);

	    List<ObjectError> allErrors = result.getAllErrors();
	    Map<String, Object> errorMap = new HashMap<String, Object>(10);
	    
	    String key, value;
	    // Errors sharing a field or object name overwrite one another in errorMap, so only the
	    // last message per name reaches the JSON.
	    for (ObjectError error : allErrors) {
	      if (error instanceof FieldError) {
	        key = ((FieldError) error).getField();
	        value = error.getDefaultMessage();
	        errorMap.put(key, value);
	      } else {
	        key = error.getObjectName();
	        value = error.getDefaultMessage();
	        errorMap.put(key, value);
	      }
	    }
	    map.put("msg", errorMap);

	    return JsonUtil.toJson(map);
	}

}
