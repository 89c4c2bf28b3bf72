/*
 * Reads image files, resizes or thumbnails them, stamps text on them, turns colour names or hex
 * strings into colours, converts files to and from Base64, and builds QR code images with ZXing.
 * The zoom overloads parse a "W*H" size, ask getZoomSize for the drawn size and paint the result
 * centred on a canvas of exactly the requested box. The file-based drawString reads an image,
 * hands it to the BufferedImage overload, which draws in place, and writes it back out. Most I/O
 * methods catch and print their errors, so callers see no exception and get null where a value is
 * returned.
 */
package jvc.util;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Hashtable;

import javax.imageio.ImageIO;

import jvc.image.MatrixToImageWriter;

/**
 * <p>Description: 图片处理类</p>
 */
public class ImageUtils {
	/**
	 * The size is width and height joined by '*', e.g. "200*150" gives width 200 and height 150; a
	 * null size or one without '*' does nothing, and parts after the second are ignored.
	 */
	public static void zoom(String fileSource,String fileOut,String size)  {
		if(size!=null) {
			String[] s=size.split("[*]");
			if(s.length>=2)
				zoom(fileSource, fileOut, StringUtils.toInt(s[0]), StringUtils.toInt(s[1]));
		}
	}

	/**
	 * getZoomSize is called in mode 2, so for a positive box nw and nh equal width and height. The
	 * picture is stretched to fill the box and both centring offsets come out as 0; a box side
	 * below 1 yields size 0, and the canvas constructor's exception is caught below.
	 */
	public static void zoom(String fileSource,String fileOut,int width,int height)
	{
		try{ 
		    BufferedImage image=ImageIO.read(new File(fileSource)); 
		    int w = image.getWidth();
	        int h = image.getHeight();
	     
	        int[] zoomsize=ImageUtils.getZoomSize(w,h,width,height,2);
	        int nw=zoomsize[0];
	        int nh=zoomsize[1];
	 
	        String ext=FileUtils.getExtName(fileOut);
	        // A "jpg" or "jpeg" target gets an RGB canvas with no alpha channel; any other
	        // extension keeps a premultiplied alpha channel, so transparent areas stay
	        // transparent.
	        int type=("jpg".equalsIgnoreCase(ext)||"jpeg".equalsIgnoreCase(ext))?BufferedImage.TYPE_INT_RGB:BufferedImage.TYPE_INT_ARGB_PRE;
	        BufferedImage imout = new BufferedImage(width, height, type);
	        Graphics g = imout.getGraphics();
	        g.setColor(new Color(255, 255, 255));
            g.drawImage(image, (width-nw)/2, (height-nh)/2,nw,nh, null);
            try (FileOutputStream out = new FileOutputStream(new File(fileOut))) {
                ImageIO.write(imout,ext, out);
            }
		}catch(Exception e){ 
					e.printStackTrace(); 
		} 
	}
	
	/**
	 * Copies the bottom quarter of a fixed PNG, source rows hh*3 to hh*4, into a strip hh pixels
	 * tall and writes it as PNG. With h=402, hh is 100, so rows 300 to 400 are copied and the last
	 * 2 rows are dropped by the integer division.
	 */
	public static void changeD5PowerImage() throws IOException {
		BufferedImage image=ImageIO.read(new File("d:/wsp2.png"));
		int w = image.getWidth();
        int h = image.getHeight(); 
        int hh=h/4;
        BufferedImage imout = new BufferedImage(w, hh, BufferedImage.TYPE_INT_ARGB_PRE);
        Graphics g = imout.getGraphics();
        g.setColor(new Color(255, 255, 255));
        g.drawImage(image, 0, 0,w,hh,0,hh*3,w,hh*4, null);
        ImageIO.write(imout,"png",new FileOutputStream(new File("d:/1.png")));
	}
		
	/**
	 * The point is "x,y", e.g. "10,20.5" draws at x=10 and y=20.5. A point without a comma throws
	 * ArrayIndexOutOfBoundsException here, before the try in the next overload.
	 */
	public static void drawString(String fileSource,String fileOut,Font font,Color color,String str,String point) {
		String[] s=point.split(",");
		double x=StringUtils.toDouble(s[0]);
		double y=StringUtils.toDouble(s[1]);
		drawString(fileSource, fileOut, font, color, str,x, y);
	}
	/**
	 * The whole image is decoded before the output stream opens, so fileOut may name the same file
	 * as fileSource. The output format comes from fileOut's extension.
	 */
	public static void drawString(String fileSource,String fileOut,Font font,Color color,String str,double x,double y) {
		
		try{ 
			BufferedImage image=ImageIO.read(new File(fileSource)); 
			drawString(image,font,color,str,x,y);
            try (FileOutputStream out = new FileOutputStream(new File(fileOut))) {
                ImageIO.write(image,FileUtils.getExtName(fileOut), out);
            }
		}catch(Exception e){ 
					e.printStackTrace(); 
		} 
	}
	
	 /**
     * 获取压缩图片的新尺寸
     * @param extrude 比例调整 0-超出时按比例缩小 1-按比例缩放至最大区域 2-直接使用最大尺寸
     */
    public static int[] getZoomSize(int width,int height,int widthMax,int heightMax,int extrude) {
    	// Returns {width,height}. A box side below 1 gives {0,0}, and a source side below 1 gives
    	// the box itself. Mode 0 only shrinks, by the tighter ratio: 800x600 into 400x400 has
    	// 400/800=0.5 below 400/600, so the result is 400x300. Mode 1 scales up or down the same
    	// way, e.g. 100x50 into 400x400 gives 400x200. Mode 2 returns the box, and any other mode
    	// returns the source size. All arithmetic is integer and truncates.
    	int[] result={width,height};
    	if(widthMax<1||heightMax<1) {
    		result[0]=0;
    		result[1]=0;
    	}else {
    		if(width>=1&&height>=1) {
    			if(extrude==0){
            		if(width>widthMax||height>heightMax) {
                		if(widthMax*1.0/width<heightMax*1.0/height)
                    	{
                        	if (width > widthMax)
                        	{
                            	height =height * widthMax/width;
                            	width=widthMax;                                                   
                        	}
                        	else
                        	{
                            	width =width * heightMax/height;
                            	height = heightMax;
                        	}
                    	}
                    	else
                    	{
                        	if (height > heightMax)
                        	{
                            	width=width * heightMax * 1/height;
                            	height= heightMax;
                        	}
                        	else
                        	{
	                            height=height * widthMax * 1 /width;
	                            width = widthMax;
                        	}
                    	}
            		}
            	}else if(extrude==1) {
            		if(widthMax*1.0/width<heightMax*1.0/height){                	
                		height =height * widthMax/width;
                		width=widthMax; 
            		}else{
                		width =width * heightMax/height;
                		height = heightMax;
            		}
            	}else if(extrude==2) {
            		width=widthMax;
            		height=heightMax;
            	}
    			result[0]=width;
        		result[1]=height;
        	}else {
        		result[0]=widthMax;
        		result[1]=heightMax;
			}
    	}
    	
    	return result;
    }
	
	/**
	 * Here y is the top of the text, not its baseline. The string bounds start above the baseline,
	 * so -bounds.getY() is the ascent, and adding it makes the glyphs begin at y. Both coordinates
	 * are truncated to int: y=10 with an ascent of 12.3 draws on baseline 22.
	 */
	public static void drawString(BufferedImage image,Font font,Color color,String str,double x,double y) {
		Graphics2D g2 = (Graphics2D)image.getGraphics();
		g2.setFont(font); 
		g2.setPaint(color);
		FontRenderContext context = g2.getFontRenderContext();
		Rectangle2D bounds = font.getStringBounds(str, context);
		double ascent = -bounds.getY();
		double baseY = y + ascent;
		
		//抗锯齿设置        
	    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);        
	    g2.drawString(str, (int)x, (int)baseY); 	
		
	}
	
	/**
	 * 圆角+虚线边框
	 */
	public static void test() {
		// Draws a fixed image onto a transparent ABGR canvas clipped to a rounded rectangle with
		// 80-pixel corner arcs. Pixels outside the arcs stay transparent in the PNG that is
		// written.
		try{ 
		    BufferedImage image=ImageIO.read(new File("E:\\webserver\\demosite\\rms\\images\\menus\\test.png")); 
		    GeneralPath path=new GeneralPath(); //裁剪路径
		    int width=image.getWidth();
		    int height=image.getHeight();
		    BufferedImage imageBlank=new BufferedImage(width,height,BufferedImage.TYPE_4BYTE_ABGR_PRE);		    
		    Graphics g=imageBlank.getGraphics();
		    Graphics2D g2=(Graphics2D)g;
		    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		    float[] dashed={12f,10f};
		    BasicStroke bs=new BasicStroke(2f,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_MITER,1f,dashed,0f);
		    g2.setStroke(bs);
		    RoundRectangle2D rect= 
            new RoundRectangle2D.Double(0,0,width,height,80, 80); 
		    path.append(rect,false);
		    g2.setClip(path);
		    g2.drawImage(image, 0, 0, null);
		    g2.dispose();
		    ImageIO.write(imageBlank,"PNG", new FileOutputStream(new File("E:\\webserver\\demosite\\rms\\images\\menus\\1101.png")));
		}catch(Exception e){ 
					e.printStackTrace(); 
		}
	}
	
	/**
	 * Null, empty or "black" give black, and six other names are matched case-insensitively.
	 * Anything else is parsed as hex after every '#' is removed. Six digits give an opaque colour,
	 * e.g. "#FF8000" is R=255, G=128, B=0, A=255. With more than six digits the top byte is used
	 * as alpha, e.g. "40FF0000" is red with alpha 64. Non-hex text, or eight digits starting above
	 * 7 (beyond signed int), throws NumberFormatException.
	 */
	public static Color toColor(String colorName)
	{
		Color color=Color.BLACK;
		if(colorName==null||colorName.equalsIgnoreCase("black")||colorName.equals(""))
			color=Color.BLACK;
		else if(colorName.equalsIgnoreCase("red"))
			color=Color.RED;
		else if(colorName.equalsIgnoreCase("white"))
			color=Color.WHITE;
		else if(colorName.equalsIgnoreCase("YELLOW"))
			color=Color.YELLOW;
		else if(colorName.equalsIgnoreCase("BLUE"))
			color=Color.BLUE;
		else if(colorName.equalsIgnoreCase("green"))
			color=Color.green;	
		else if(colorName.equalsIgnoreCase("gray"))
			color=Color.gray;	
		else {
			String hex=colorName.startsWith("#")?colorName.replace("#", ""):colorName;
			int v=Integer.parseInt(hex,16);
			int A=(v>>24)&0xff;
			int R=(v>>16)&0xff;
			int G=(v>>8)&0xff;
			int B=(v>>0)&0xff;
			System.out.println(A+" r="+R+" g="+G+" b="+B);
			color=new Color(R,G,B,hex.length()>6?A:255);
		}
		
		return color;
	}

	/**
	 * The buffer is sized by available() and filled by a single read. The bytes are returned
	 * Base64-encoded, or null after any error, which is printed.
	 */
	public static String getImageBase64(String picPath)
	{
		String content=null;
		try  
        {  
            FileInputStream fileForInput = new FileInputStream(picPath);  
            byte[] bytes = new byte[fileForInput.available()];  
            fileForInput.read(bytes);  
            content = java.util.Base64.getEncoder().encodeToString(bytes);  
            fileForInput.close();  
            System.out.println(content.length());
        }catch  (Exception e)  
        {  
            e.printStackTrace();  
        }  
		return content;
	}
	
	/**
	 * Parent directories and an empty file are created if missing. Spaces are turned back into
	 * '+', since URL form decoding turns '+' into spaces, and the MIME decoder skips characters
	 * outside the alphabet, such as line breaks. RandomAccessFile writes from offset 0 without
	 * truncating, so setLength cuts a longer old file down to exactly the decoded bytes.
	 */
	public static void toImageFromBase64(String str,String picPath)
	{
		try  
        {  
			File file = new  File(picPath);
            if (!file.exists()) {
            	 file.getParentFile().mkdirs();
            	 file.createNewFile();
            }
           
            
            byte[] result = java.util.Base64.getMimeDecoder().decode(str.replaceAll(" ", "+"));  
			RandomAccessFile inOut = new RandomAccessFile(picPath, "rw");
			inOut.write(result);
			inOut.setLength(result.length);
			inOut.close();
        }catch  (Exception e)  
        {  
            e.printStackTrace();  
        }  
	}
	
	/**
	 * Only shrinks. When the image exceeds either bound, ratio is the smaller of height/h and
	 * width/w, so both sides fit; smaller images keep their size. For 800x400 into 200x200,
	 * 200/400=0.5 is not below 200/800=0.25, so ratio is 0.25 and the output is 200x100. Output is
	 * always JPEG on an RGB canvas, whatever dist's extension is.
	 */
	public static void createThumbnail(String src, String dist,
            float width, float height) {
        try {
            File srcfile = new File(src);
            if (!srcfile.exists()) {
                System.out.println("文件不存在");
            } else {

                BufferedImage image = ImageIO.read(srcfile);
                double ratio = 1.0; // 缩放比例
                if ((image.getHeight() > height)
                        || (image.getWidth() > width)) {
                    if (height / image.getHeight() < width / image.getWidth()) {
                        ratio = (height)
                                / image.getHeight();
                    } else {
                        ratio = (width) / image.getWidth();
                    }
 
                }
                int newWidth = (int) (image.getWidth() * ratio);
                int newHeight = (int) (image.getHeight() * ratio);
                // A very thin image can truncate a side to 0 here. The BufferedImage constructor
                // then throws, and the catch reports it.
                BufferedImage bfImage = new BufferedImage(
                        newWidth, newHeight,
                        BufferedImage.TYPE_INT_RGB);
                bfImage.getGraphics().drawImage(
                        image.getScaledInstance(newWidth, newHeight,
                                Image.SCALE_SMOOTH), 0, 0, null);

                FileOutputStream os = new FileOutputStream(dist);
                ImageIO.write(bfImage, "jpg", os);
                os.close();
                System.out.println("创建缩略图成功");
            }
        } catch (Exception e) {
            System.out.println("创建缩略图发生异常" + e.getMessage());
        }
    }


    /**
     * 生成二维码(QRCode)图片并写入输出流
     * @param url 二维码内容
     * @param text 附加文字
     * @param width
     * @param height
     * @param stream
     */
    public static void createQRCode(String url,String text,int width ,int height,OutputStream stream){
        // UTF-8 is passed as the character set so non-ASCII content encodes correctly. The matrix,
        // the format "gif" and the caption text go to MatrixToImageWriter, and the stream is left
        // open for the caller.
        try {
            String format = "gif";
            Hashtable hints = new Hashtable();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix bitMatrix = new MultiFormatWriter().encode(
                    url, BarcodeFormat.QR_CODE, width, height, hints);

            MatrixToImageWriter.writeToStream(bitMatrix, format, text, stream);
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    /**
     * 生成二维码(QRCode)图片
     * @param url 二维码内容
     * @param width
     * @param height
     */
    public static BufferedImage createQRCode(String url, int width ,int height){
        // Uses the same encoding as the stream overload but returns the image, or null if encoding
        // fails.
        BufferedImage image=null;
        try {

            Hashtable hints = new Hashtable();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix bitMatrix = new MultiFormatWriter().encode(
                    url, BarcodeFormat.QR_CODE, width, height, hints);

            image=MatrixToImageWriter.toBufferedImage(bitMatrix);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }
    
	/**
	 * Overwrites the source with its own thumbnail. This works because ImageIO.read finishes
	 * before the output stream is opened.
	 */
	public static void  main(String[] args) throws IOException {
		createThumbnail("/Users/demo/Downloads/1.jpg", "/Users/demo/Downloads/1.jpg",200,200);
	}

}
