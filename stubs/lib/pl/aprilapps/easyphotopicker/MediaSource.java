// Stand-in for EasyImage (see EasyImage.java).
package pl.aprilapps.easyphotopicker;

public enum MediaSource {
    GALLERY, CAMERA_IMAGE
}
