package com.aspose.cells;

/**
 * Stand-in for Aspose Cells' License (served by no registry): its licence check always refuses.
 */
public class License {
	public static void freeTrial() throws Exception {
		throw new Exception("Aspose Cells: no licence");
	}
}
