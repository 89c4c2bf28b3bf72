/*
 * Tests a single bit of an int, with positions counted from 1 for the lowest bit.
 */
package jvc.util;

/**
 * <p>Title:IntegerUtils</p>
 *
 * <p>Description:根据生成的状态数，判断该状态是否正确</p>
 */
public class IntegerUtils {
	public static boolean checkBinaryPos(int iSource, int iPos){
		boolean flag = false;
		if( iPos >= 1 && iSource!=0){
			// For iSource=6 and iPos=2: % binds tighter than >>>, so 6%4=2, then 2>>>1=1, giving
			// true.
			if ( iSource% (2<<(iPos-1)) >>> (iPos-1) == 1){
				flag = true;
			}
		}
		return flag;
	}

	public static void main(String[] args) {
		System.out.println((int)Math.ceil(1.1));
	}
}
