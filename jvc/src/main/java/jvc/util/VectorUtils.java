/*
 * Provides toMap, which returns a newly created, empty Hashtable.
 */
package jvc.util;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class VectorUtils{
	public static Map<?,?> toMap(Vector<?> v){
		Map<?,?> paramMap = new Hashtable<>();
		return paramMap;
	}

}
