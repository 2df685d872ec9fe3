/*
 * Pairs a user id with an image's raw bytes. The byte array reference is stored and returned
 * without copying, so later changes to that array are visible through this object.
 */
package in.alvonia.data;

public class ImageUpload {
    String UserId;
    byte[] Image_byte;

    public ImageUpload(){}

    public ImageUpload(String userId, byte[] image_byte){
        UserId=userId;   Image_byte=image_byte;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public byte[] getImage_byte() {
        return Image_byte;
    }

    public void setImage_byte(byte[] image_byte) {
        Image_byte = image_byte;
    }
}
