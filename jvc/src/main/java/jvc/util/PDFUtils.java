package jvc.util;

import com.lowagie.text.Document;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.dom4j.DocumentException;
import org.jpedal.PdfDecoder;
import org.jpedal.exception.PdfException;
import org.xhtmlrenderer.pdf.ITextFontResolver;
import org.xhtmlrenderer.pdf.ITextOutputDevice;
import org.xhtmlrenderer.pdf.ITextRenderer;
import org.xhtmlrenderer.pdf.ITextUserAgent;

public class PDFUtils {
	
	/**
	 * Renders an HTML page or local file to a PDF at outputFile. The Arial Unicode font is added
	 * with IDENTITY_H so characters outside Latin-1, such as Chinese, can be mapped. NOT_EMBEDDED
	 * leaves the font data out of the PDF.
	 */
	public static void html2Pdf(String url,String outputFile) throws IOException, DocumentException, com.lowagie.text.DocumentException {
	
        OutputStream os = new FileOutputStream(outputFile);
        try {
        
        ITextRenderer renderer = new ITextRenderer();
        
        renderer.getSharedContext().setBaseURL(AppUtils.WebPath);//支持相对路径
       
        // 以下为中文字体的配置
        ITextFontResolver fontResolver = renderer.getFontResolver();
        fontResolver.addFont(AppUtils.AppPath+"/fonts/ARIALUNI.TTF", BaseFont.IDENTITY_H,BaseFont.NOT_EMBEDDED);
        
        // Anything starting with "http", https included, is passed through as a URL. Everything
        // else is taken as a filesystem path and turned into a file: URL.
        renderer.setDocument(url.startsWith("http")?url:new File(url).toURI().toURL().toString());
        // layout() must run after setDocument and before createPDF, which draws from the computed
        // layout.
        renderer.layout();
        renderer.createPDF(os);
        } finally {
        os.close();
        }

	}
	
	/**
	 * Pages are numbered from 1 through getPageCount inclusive. Each page overwrites imageFile, so
	 * the file ends up holding only the last page. A PDF with no pages writes nothing.
	 */
	public static void pdf2Image(String pdfFile, String imageFile) throws IOException {
	         // create the decoder object
	         PdfDecoder decode_pdf = new PdfDecoder(true);

	         /**
	          * open the pdf file ready for processing
	          */
	         try{
	        	 // Only the "http:" prefix is read as a URL, so an "https:" address goes to
	        	 // openPdfFile as a path.
	        	 if(pdfFile.startsWith("http:"))
	        		 decode_pdf.openPdfFileFromURL(pdfFile, false);
	        	 else
	        		 decode_pdf.openPdfFile(pdfFile);

	             /* loop through each page in the PDF and convert it into an image; every page is written to the same file */
	             int start=1;
	             int end=decode_pdf.getPageCount();
	             for(int i=start;i<end+1;i++){
		             BufferedImage img = decode_pdf.getPageAsImage(i);
		
		             ImageIO.write(img, "png", new File(imageFile));
	             }
	             /**
	              * close the pdf file
	              */
	             decode_pdf.closePdfFile();
	         }catch(PdfException e){
	             // Decoder errors are printed and swallowed. An IOException from ImageIO still
	             // reaches the caller.
	             e.printStackTrace();
	         }

	}
	
	/**
	 * Converts the first sheet's first 20 rows by 10 columns into a 10-column PDF table, 200 cells
	 * in all. Numeric values print through double concatenation, so 3 becomes "3.0".
	 */
	public static void xls2pdf(String sourceFile,String outFile) throws Exception {
		// Open the source workbook
		FileInputStream input_document = new FileInputStream(new File(sourceFile));
		// Access the workbook
		HSSFWorkbook my_xls_workbook = new HSSFWorkbook(input_document);
		// Access the first worksheet
		HSSFSheet my_worksheet = my_xls_workbook.getSheetAt(0);
		// Declare the PDF document
		Document iText_xls_2_pdf = new Document();
		// Bind a PDF writer to the output file
		PdfWriter.getInstance(iText_xls_2_pdf, new FileOutputStream(outFile));
		iText_xls_2_pdf.open();
		//we have ten columns in our table
		PdfPTable my_table = new PdfPTable(10);
		// Create a cell object
		PdfPCell table_cell;
		// only the first 20 rows are converted
		for(short i=0;i<20;i++){
		       // and only the first 10 cells of each row.
			Row row=my_worksheet.getRow(i);
			int colIndex=0;
			short rowHeight=10;
			
			LogUtils.info("rowHeight="+rowHeight);
			
			
		        for(short j=0;j<10;j++){
		        		colIndex++;
		            // Every pass adds exactly one cell, blank when the row or cell is missing.
		            // Each sheet row therefore fills one whole table row, and columns never shift.
		            if(row!=null&&row.getCell(j)!=null){
		                Cell cell = row.getCell(j);
		                switch(cell.getCellType()){
		                    case Cell.CELL_TYPE_NUMERIC:
		                    	table_cell=new PdfPCell(new Phrase(cell.getNumericCellValue()+""));
		    					my_table.addCell(table_cell);
		                        break;
		                    case Cell.CELL_TYPE_STRING:
		                    	table_cell=new PdfPCell(new Phrase(cell.getStringCellValue()));
		    					my_table.addCell(table_cell);
		                        break;
		                    default:
		                    	// Formula cells print their cached result; booleans print as text
		                    	// and other cells print blank.
		                    	int type = cell.getCellType()==Cell.CELL_TYPE_FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
		                    	String text;
		                    	if(type==Cell.CELL_TYPE_NUMERIC) text=cell.getNumericCellValue()+"";
		                    	else if(type==Cell.CELL_TYPE_STRING) text=cell.getStringCellValue();
		                    	else if(type==Cell.CELL_TYPE_BOOLEAN) text=String.valueOf(cell.getBooleanCellValue());
		                    	else text=" ";
		                    	table_cell=new PdfPCell(new Phrase(text));
		    					my_table.addCell(table_cell);
		                    break;
		                }
		            }else{
		            	table_cell=new PdfPCell(new Phrase(" "));
						my_table.addCell(table_cell);
		            }
		    }
		}
		//finally add the table to pdf document
		iText_xls_2_pdf.add(my_table);
		iText_xls_2_pdf.close();
		//we created our pdf file..
		input_document.close();

	}

	public static void main(String[] args) throws Exception {
		PDFUtils.xls2pdf("/Users/demo/Desktop/output.xls", "/Users/demo/Desktop/output.pdf");
	}
	
	/**
	 * Resources load as normal; each URI is printed to standard output before its stream is
	 * returned.
	 */
	private static class ResourceLoaderUserAgent extends ITextUserAgent {
	    public ResourceLoaderUserAgent(ITextOutputDevice outputDevice) {
	        super(outputDevice);
	    }

	    protected InputStream resolveAndOpenStream(String uri) {
	        InputStream is = super.resolveAndOpenStream(uri);
	        System.out.println("IN resolveAndOpenStream() " + uri);
	        return is;                                          
	    }
	}
}
