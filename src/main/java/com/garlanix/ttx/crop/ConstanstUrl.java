/*
 * Holds the fixed web addresses the screens load. Most are built by appending a path to a base, so
 * changing the home address also moves the user, more and share pages.
 */
package com.garlanix.ttx.crop;

public class ConstanstUrl {
	public final static String HOMEURL = "http://app.shop.example/";
	public final static String BUYURL = "http://app.shop.example/buy";
	public final static String USERURL =HOMEURL+"user";
	public final static String MOREURL = HOMEURL +"More/";
	
	
	public final static String HELPURL = MOREURL+"Help";
	public final static String NOTICEURL = MOREURL+"news";
	public final static String GUIDEURL = MOREURL+"Novice_Guidelines";
	public final static String CONTACTURL = MOREURL+"ContactUs";
	public final static String INSURANCEURL = MOREURL+"Insurance";
	public final static String ABOUTURL = MOREURL+"AboutUs";
	/**
	 * Resolves to the user address plus "/Extension/postParam", the address ShareTask in
	 * WebFragment posts to.
	 */
	public final static String SHAREURL =USERURL+"/Extension/postParam";
	
	
	public static final String TZBURL = "http://store.shop.example";
	public static final String ZXURL = "http://www.news.example";
}
