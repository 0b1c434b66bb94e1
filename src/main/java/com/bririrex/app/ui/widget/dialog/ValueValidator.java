package com.bririrex.app.ui.widget.dialog;

/**
 * 值验证器
 */
public interface ValueValidator {
  /**
   * @param value 要验证的值，有可能是任意对象
   */
  boolean validate(Object value, boolean isLast);
}
