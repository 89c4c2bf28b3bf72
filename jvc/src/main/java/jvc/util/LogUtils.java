/*
 * Formats log lines and passes them to one shared DefaultLogWriter, built from the AppUtils.Psys
 * configuration when the class loads. Every level method funnels into log. log prefixes the time,
 * the project name if set, the level, and the calling class, method and line, taken from a fresh
 * stack trace. l instead appends timestamped lines straight to a named file, bypassing the writer.
 */
package jvc.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;

import jvc.util.log.DefaultLogWriter;
import jvc.util.log.Priority;

public class LogUtils {
	private static DefaultLogWriter logWriter=new DefaultLogWriter(new ConfigUtils(AppUtils.Psys));
	public static void warn(String strData){
		log(Priority.WARN,strData,null);
	}
	public static void fatal(String strData){
		log(Priority.FATAL,strData,null);
	}


	public static void fatal(Throwable t){
		log(Priority.FATAL,t.getMessage(),t);
	}


	public static void error(String strData){
		log(Priority.ERROR,strData,null);
	}
	
	public static void error(Throwable t){
		log(Priority.ERROR,t.getMessage(),t);
	}

	public static void error(String strData,Throwable t){
		log(Priority.ERROR,strData,t);
	}

	public static void fatal(String strData,Throwable t){
		log(Priority.FATAL,strData,t);
	}

	public static void debug(String strData){
		log(Priority.DEBUG,strData,null);
	}



	public static void info(String strData){
		log(Priority.INFO,strData,null);
	}

	public static void log(String strData){
		log(Priority.INFO,strData,null);
	}

	/**
	 * Null strData logs nothing, even when t is given. For example, fatal(t) with a throwable that
	 * has no message is dropped.
	 */
	public static void log(Priority priority, String strData, Throwable t){
		if(strData!=null){
			StringBuffer sb=new StringBuffer();
			String currentTime="["+DateUtils.now()+"]";
			Throwable tLog=new Throwable();
			StackTraceElement[] st=tLog.getStackTrace();
			// Frame 0 is this method and frame 1 is the level wrapper such as error, so index 2
			// names the wrapper's caller. When log is called directly, index 2 is one frame
			// further out: the caller's caller.
			int i=2;			
			sb.append(currentTime+" ");
			String projectName=AppUtils.ProjectName;
			if(projectName!=null)				
			 sb.append(projectName+" ");
			sb.append(priority.getLevelString()+" ");
			// A stack with two frames or fewer leaves the location out.
			if(st.length>2)
			 sb.append(st[i].getClassName()+"."+st[i].getMethodName()+"(Line:"+st[i].getLineNumber()+") => ");
			sb.append(strData);
			logWriter.write(priority,sb.toString(),t);
		}
	}
	
	/** 
     * 把带时间的字符串追加到文件
     */
    public static void l(String fileName,String content){    	
    	// Each call opens and closes the file, and every line ends with \r\n.
    	appendMethodB(fileName,"["+DateUtils.now()+"]"+content+"\r\n");    	
    }
    
    /** 
     * A方法追加文件：使用RandomAccessFile 
     * @param fileName 文件名 
     * @param content 追加的内容 
     */  
    static void appendMethodA(String fileName, String content) {  
        try {  
            // 打开一个随机访问文件流，按读写方式  
            RandomAccessFile randomFile = new RandomAccessFile(fileName, "rw");  
            // 文件长度，字节数  
            long fileLength = randomFile.length();  
            //将写文件指针移到文件尾。  
            randomFile.seek(fileLength);  
            // writeBytes keeps only the low byte of each char, so only single-byte characters are
            // written intact.
            randomFile.writeBytes(content);  
            randomFile.close();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
    }  
  
    /** 
     * B方法追加文件：使用FileWriter 
     */  
    private static void appendMethodB(String fileName, String content) {  
        try {  
            //打开一个写文件器，构造函数中的第二个参数true表示以追加形式写文件  
            FileWriter writer = new FileWriter(fileName, true);  
            writer.write(content);  
            writer.close();  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
    }  
	
	
	/**
	 * Prints every frame of the current stack, one class.method(line) per line.
	 */
	public static void test()
	{
		StringBuffer sb=new StringBuffer("");
		  Throwable t=new Throwable();
		    StackTraceElement[] st=t.getStackTrace();
		    for(int i=0;i<st.length;i++)
		    {
		    	sb.append(st[i].getClassName()+"."+st[i].getMethodName()+"("+st[i].getLineNumber()+")"+"\r\n");
		    }
		    System.out.println(sb);
	}

    /**
     * Logs "123" at ERROR through the shared writer.
     */
    public static void main(String[] args) {
        error("123");
    }
}
