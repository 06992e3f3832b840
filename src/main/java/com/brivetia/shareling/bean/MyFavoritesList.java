/*
 * List of favorite entries plus a server date held as a String.
 */
package com.brivetia.shareling.bean;

import java.util.List;

/**
 * [我收藏的列表]
 */
public class MyFavoritesList {
	public List<MyFavoritesInfo> ringList;
	public String ServerDate;
}
