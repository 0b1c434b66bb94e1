/*
 * A checked exception that carries only a message, with no cause or code.
 */
package com.bririrex.app.sdk.bz.map.exception;

/**
 * 地图未就绪等地图操作异常
 */
public class MapException extends Exception {
    public MapException(String message) {
        super(message);
    }
}
