package com.tencent.faceid.model;

import java.io.File;

/**
 * Image IdCard Compare to check whether a person in identification card and a person in a photo are the same one.
 * The photo is given either as a file or as an url.
 */
public class ImageIdCardCompareRequest extends FaceIdRequest {

    /**
     * The public constructors set either file or imageUrl and leave the other null. file and
     * imageUrl are not final because each of those constructors assigns only one of them, while a
     * final field must be set in every constructor.
     */
    private final String bucket;

    private final String idCardName;
    private final String idCardNumber;

    /**
     *  A file object specify the photo
     */
    private File file;

    /**
     * Url of a photo.
     */
    private String imageUrl;

    /**
     * @param imagePath Path of the photo to be compared.
     */
    @Deprecated
    private ImageIdCardCompareRequest(String bucket,
                              String idCardNumber, String idCardName, String imagePath, String imageUrl, String seq) {
        // The deprecated factories reach here with both sources, the unused one arriving as an
        // empty string, so file is never null on this path. A null imagePath makes new File throw
        // NullPointerException.
        super(seq);

        this.bucket = bucket;
        this.idCardNumber = idCardNumber;
        this.idCardName = idCardName;

        this.file = new File(imagePath);
        this.imageUrl = imageUrl;
    }
    
    @Deprecated
    public static ImageIdCardCompareRequest getInstanceByPath(String bucket, String idCardNumber,
            String idCardName,
            String imagePath,
            String seq) {
        return new ImageIdCardCompareRequest(bucket, idCardNumber, idCardName, imagePath, "", seq);
    }

    public ImageIdCardCompareRequest(String bucket,
                              String idCardNumber, String idCardName, File image, String seq) {
        super(seq);
        this.bucket = bucket;
        this.idCardName = idCardName;
        this.idCardNumber = idCardNumber;
        this.file = image;
    }

    /**
     * Compare to check whether a person in identification card and a person in a photo are the same one.
     * @param bucket <code>bucket</code>
     * @param idCardNumber <code>idCardNumber</code>
     * @param idCardName <code>idCardName</code>
     * @param imagePath Path of the photo to be compared.
     */
    @Deprecated
    public static ImageIdCardCompareRequest getInstanceByPath(String bucket, String idCardNumber, String idCardName,
            String imagePath) {
        // Delegates with an empty seq.
        return getInstanceByPath(bucket, idCardNumber, idCardName, imagePath, "");
    }
    
    /**
     * Compare to check whether a person in identification card and a person in a photo are the same one.
     * @param bucket <code>bucket</code>
     * @param idCardNumber <code>idCardNumber</code>
     * @param idCardName <code>idCardName</code>
     * @param image A Java File object to operated against.
     */
    public ImageIdCardCompareRequest(String bucket, String idCardNumber, String idCardName, File image) {
        // No seq given, so an empty one is used.
        super("");
        this.bucket = bucket;
        this.idCardName = idCardName;
        this.idCardNumber = idCardNumber;
        this.file = image;
    }


    /**
     * @param bucket <code>bucket</code>
     * @param idCardNumber <code>idCardNumber</code>
     * @param idCardName <code>idCardName</code>
     * @param imageUrl Url of the photo to be compared.
     * @param seq requested identification sequence assigned to the request.
     */
    @Deprecated
    public static ImageIdCardCompareRequest getInstanceByUrl(String bucket, String idCardNumber, String idCardName,
            String imageUrl,
            String seq) {
        // The empty path still yields a File, unlike the public url constructors, which leave file
        // null.
        return new ImageIdCardCompareRequest(bucket, idCardNumber, idCardName, "", imageUrl, seq);
    }

    public ImageIdCardCompareRequest(String bucket,
                              String idCardNumber, String idCardName, String imageUrl, String seq) {
        super(seq);
        this.bucket = bucket;
        this.idCardName = idCardName;
        this.idCardNumber = idCardNumber;
        this.imageUrl = imageUrl;
    }

    /**
     * @param bucket <code>bucket</code>
     * @param idCardNumber <code>idCardNumber</code>
     * @param idCardName <code>idCardName</code>
     * @param imageUrl Url of the photo to be compared.
     */
    @Deprecated
    public static ImageIdCardCompareRequest getInstanceByUrl(String bucket, String idCardNumber, String idCardName,
            String imageUrl) {
        return getInstanceByUrl(bucket, idCardNumber, idCardName, imageUrl, "");
    }
    
    /**
     * @param bucket <code>bucket</code>
     * @param idCardNumber <code>idCardNumber</code>
     * @param idCardName <code>idCardName</code>
     * @param imageUrl Url of the photo to be compared.
     */
    public ImageIdCardCompareRequest(String bucket, String idCardNumber, String idCardName, String imageUrl) {
        super("");
        this.bucket = bucket;
        this.idCardName = idCardName;
        this.idCardNumber = idCardNumber;
        this.imageUrl = imageUrl;
    }

    @Override
    public String getBucket() {
        return bucket;
    }

    public String getIdCardName() {
        return idCardName;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    /**
     * Url-based requests built by the public constructors have no file, so this returns an empty
     * string instead of null.
     */
    public String getImagePath() {
        return file != null ? file.getAbsolutePath() : "";
    }

    public File getImage() {
        return file;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String toString() {
        // Goes through getImagePath so a missing file prints as empty rather than failing.
        return String.format("bucket = %s, idCardName = %s, idCardNumber = %s, imagePath = %s, imageUrl = %s, seq = %s",
                bucket, idCardName, idCardNumber, getImagePath(), imageUrl, seq);
    }

}
