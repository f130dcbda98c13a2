/*
 * Loose Android test methods that print the output of project utilities (date checks, app version,
 * image name from a URL) and of the standard date formatter, and parse a payment result read from
 * an asset. None of them assert, so results must be read from standard output.
 */
package cn.pelnoro.car.test;

import android.test.AndroidTestCase;

import cn.pelnoro.car.pay.PayResult;
import cn.pelnoro.car.utils.DateUtil;
import cn.pelnoro.car.utils.FileUtil;
import cn.pelnoro.car.utils.NetUtils;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Test extends AndroidTestCase {

	public void testString() throws Exception {
		String filepath = "D:" + File.separator + "Softwares" + File.separator
		+ "apache-tomcat-7.0.42" + File.separator + "webapps" + File.separator
		+ "T100040" + File.separator
		+ "replyImages" + File.separator
		+ "vfvfvfv.jpg";
		String aString = "D:\\Softwares\\apache-tomcat-7.0.42\\webapps\\T100040\\replyImages";
		// Prints the character count of the fixed Windows-style path.
		System.out.println(aString.length());
	}
	
	public void testUpdate() throws Exception {
	}

	private void te(){
		int sum=0;
		System.out.println("sssssssssss"+sum);
	}
	
	public void test1() throws Exception {
		// Prints the current time in year-month-day hour:minute:second form.
		SimpleDateFormat simpleDateFormat  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		System.out.println(simpleDateFormat.format(new Date()));
	}
	
	public void test3() throws Exception {
		
	}
	
	public void test2() throws Exception {
		// The whole asset is read in one call, using available() as its length.
		InputStream in = getContext().getResources().getAssets().open("test.txt");
		int len = in.available();
		byte[] data = new byte[len];
		in.read(data);
		String str = new String(data);
		// PayResult parses the asset text; the result and status getters are called but their
		// values are discarded.
		PayResult result = new PayResult(str);
		result.getResult();
		// 支付是否成功的状态码
		result.getResultStatus();
	}
	
	public void test4() throws Exception {
		// Prints the version string that NetUtils reads from the test context.
		System.out.println(NetUtils.getVersion(getContext()));
	}
	
	public void test5() throws Exception {
		// Prints the isLess2Hour check for one fixed timestamp.
		System.out.println(DateUtil.isLess2Hour("2015-12-08 12:35"));
	}
	
	public void test6() throws Exception {
		// Prints the image name FileUtil extracts from a sample image URL.
		System.out.println(FileUtil.getImageName("http://files.example:9090/T100040/homeImages/11111.jpg"));
	}
	
	public void test7() throws Exception {
		// Prints nightRefresh for a fixed early-morning time with a one-digit hour.
		System.out.println("ddddddddddddddddd:"+DateUtil.nightRefresh("2015-12-09 6:35"));
	}
	
	
}
