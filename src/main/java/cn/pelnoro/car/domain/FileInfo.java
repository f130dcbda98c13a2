package cn.pelnoro.car.domain;

/**
 * An uploaded file (NetString.fileList): its name on the server and its kind (as fileName and
 * fileFlag of a single upload).
 */
public class FileInfo {

	private String fileName;
	private String fileFlag;
}
