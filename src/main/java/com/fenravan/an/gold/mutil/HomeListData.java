/*
 * Plain row model for HomeListDataBind; stute picks which page and title a click on the row opens.
 */
package com.fenravan.an.gold.mutil;

public class HomeListData {
    public String title;
    public String times;
    public String images;
    public String url;
    public String stute;

    public HomeListData(String title, String times, String images, String url,String stute) {
        this.title = title;
        this.times = times;
        this.images = images;
        this.url = url;
        this.stute = stute;
    }



}
