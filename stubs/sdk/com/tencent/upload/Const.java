// Stand-in for the Tencent cloud upload SDK's constants (com.tencent.upload.Const): the kinds of
// file an upload manager handles.
package com.tencent.upload;

public class Const {
    public enum FileType {
        Photo, Video, File
    }
}
