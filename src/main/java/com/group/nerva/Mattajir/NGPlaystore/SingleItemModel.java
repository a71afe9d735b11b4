package com.group.nerva.Mattajir.NGPlaystore;

/**
 * One card of a home screen section. url is the product's photo file, or "category" for a
 * category card; price is the text shown under the name.
 */
public class SingleItemModel {

    private String name;
    private String url;
    private String id;
    private String price;

    public SingleItemModel(String name, String url, String id, String price) {
        this.name = name;
        this.url = url;
        this.id = id;
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }
}
