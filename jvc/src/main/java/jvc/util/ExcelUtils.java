package jvc.util;

import com.aspose.cells.ImageFormat;
import com.aspose.cells.ImageOrPrintOptions;
import com.aspose.cells.License;
import com.aspose.cells.PdfSaveOptions;
import com.aspose.cells.SheetRender;
import com.aspose.cells.Workbook;
import com.aspose.cells.Worksheet;

import java.io.File;
import java.io.FileInputStream;

/**
 * 简介：Excel文件的读写
 */
public class ExcelUtils {
	/**
	 * 简介：另存Excel为PDF文件
	 */
	public static void toPdf(String sourceFile,String outputFile) throws Exception{
	    toPdf(sourceFile,outputFile,true);
	}
	public static void toPdf(String sourceFile,String outputFile, boolean isAllColumnsInOnePagePerSheet) throws Exception{
		// 验证License
	    License.freeTrial();
	    
	     // 原始Excel文件
	    Workbook excel = new Workbook(sourceFile);  
	    
	    //设置PDF输出选项
	    PdfSaveOptions saveOptions = new PdfSaveOptions();  
	    saveOptions.setAllColumnsInOnePagePerSheet(isAllColumnsInOnePagePerSheet);

	    // 参数保存全部工作表 
	    excel.save(outputFile,saveOptions); 
	}
	
	/**
	 * 简介：另存Excel为Jpg文件
	 */
	public static void toJpg(String sourceFile,String outputFile) throws Exception{

		// 验证License
		License.freeTrial();

		// 原始Excel文件
		Workbook excel = new Workbook(sourceFile);

		//设置输出图片格式
		ImageOrPrintOptions imgOptions = new ImageOrPrintOptions();  
		ImageFormat format = ImageFormat.getJpeg();
		imgOptions.setImageFormat(format);

		//获取工作薄首个Sheet页，也可以使用excel.getWorksheets().get("Sheet1")进行获取      
		Worksheet sheet = excel.getWorksheets().get(0);
		SheetRender sr = new SheetRender(sheet, imgOptions);
		sr.toImage(0, outputFile);
		    
	}
	
	/**
	 * 简介：另存Excel为Html文件
	 */
	public static void toHtml(String sourceFile, String outputFile) throws Exception {
        // 验证License
        License.freeTrial();

        // 原始Excel文件
        Workbook excel = new Workbook(sourceFile);
        excel.save(outputFile, 12);
    }
    
	/**
	 * 简介：excel另存为其他格式
	 */
	public static void saveAs(String sourceFile,String outputFile) throws Exception{
		// 验证License
	    License.freeTrial();
	    
	     // 原始Excel文件
	    Workbook excel = new Workbook(sourceFile);  

	    // 参数保存全部工作表 
	    excel.save(outputFile,0); 
	}
	
	
	/**
	 * 简介：Excel合并成新文件
	 */
	public static void merge(String newFile,File[] files) throws Exception{

		// 验证License
		License.freeTrial();
		  	    
        Workbook sourceBook1 = new Workbook(new FileInputStream(files[0]));
        for (int i=1; i < files.length; i++) {
	        Workbook sourceBook2 = new Workbook(new FileInputStream(files[i]));
	        sourceBook1.combine(sourceBook2);
        }
	        
        sourceBook1.save(newFile);
	}
	public static void merge1Sheet(String newFile,String[] fileSource) throws Exception{

		// 验证License
		License.freeTrial();

		// 只将第一个Sheet之外的全部删除
        Workbook sourceBook1 = new Workbook( fileSource[0] );
        for( int index = sourceBook1.getWorksheets().getCount()-1 ; index > 0 ; index-- ){
        	sourceBook1.getWorksheets().removeAt( index );
        }

        for (int i=1; i < fileSource.length; i++) {

        	Workbook sourceBook2 = new Workbook( fileSource[i] );
    		for( int index = sourceBook2.getWorksheets().getCount()-1 ; index > 0 ; index-- ){
    			sourceBook2.getWorksheets().removeAt( index );
    		}

    		// 合并到第一个文件里面
        	sourceBook1.combine(sourceBook2);
        }
	        
        sourceBook1.save(newFile);
	}	
	public static void merge(String newFile,String[] arrFileSource) throws Exception{

		// 验证License
		License.freeTrial();

        Workbook sourceBook1 = new Workbook( arrFileSource[0] );
        for (int i=1; i < arrFileSource.length; i++) {
	        Workbook sourceBook2 = new Workbook( arrFileSource[i] );
	        sourceBook1.combine(sourceBook2);
        }
	        
        sourceBook1.save(newFile);
	}    
	
	////////////////////////////////////////////	
	public static void main(String[] args) throws Exception{
		
		String newFile = "/Users/someuser/Desktop/output1.xlsx";
		
		String[] file1 = new String[]{
			"/Users/someuser/Desktop/input.xlsx",
			"/Users/someuser/Desktop/input1.xlsx"
		};
		ExcelUtils.merge1Sheet(newFile,file1);
	}

}
