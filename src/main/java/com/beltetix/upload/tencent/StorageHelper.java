package com.beltetix.upload.tencent;

/**
 * Helper of the Tencent storage client; the client makes no request through it yet.
 */
public class StorageHelper {
}
