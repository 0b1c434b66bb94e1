/*
 * Resource categories, each of which can carry a config string loaded from a bracketed list.
 */
package com.bririrex.app.sdk.bz.upload;

/**
 * 资源类型
 *
 */
public enum ResourceType {
	IMG, // 图片类型
	VIDEO, // 视频
	GPS, // gps数据
	GIMG,
	DRIVE,
	AVATAR, //用户头像
	;
	/**
	 * Stays null until loadFromConfig assigns it. Because enum constants are shared, the value is
	 * global.
	 */
	public String configValue;

	public static void loadFromConfig(String configStr) {
		ResourceType[] types = ResourceType.values();
		// For example, "[IMG:a][VIDEO:b]" splits into "[IMG:a" and "[VIDEO:b". IMG then gets "a"
		// and VIDEO gets "b". Unknown names are skipped.
		String[] paivs = configStr.split("]");
		for (String pair : paivs) {
			pair = pair.replace("[", "").replace("]", "");
			String[] values = pair.split(":");
			for (ResourceType type : types) {
				if (type.name().equals(values[0])) {
					type.configValue = values[1];
					break;
				}
			}
		}
	}
}
