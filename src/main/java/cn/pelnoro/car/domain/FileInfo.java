package cn.pelnoro.car.domain;

/**
 * An uploaded file of NetString.fileList. Nothing reads its fields, so it keeps none.
 */
public class FileInfo {
}
