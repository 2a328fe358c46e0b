/*
 * Describes one options-menu row: a title plus an optional key, images, secondary text and a
 * last-row flag. The type code records whether the row carries a main image.
 */
package il.co.calrivia.data;

public class OptionMenuItem {
	
	/**
	 * Values returned by getType; only the (title, int image) constructor sets
	 * TYPE_ITEM_WITH_IMAGE.
	 */
	public static final int TYPE_ITEM_WITH_IMAGE = 0;
	public static final int TYPE_ITEM_NO_IMAGE = 1;
		
	private String title, key;
	
	private int type, image, secondImage;
	
	private String secondText;

	private boolean isLast = false;
	
	public OptionMenuItem(String title) {
		this.title = title;
		this.type = TYPE_ITEM_NO_IMAGE;
	}
	
	public OptionMenuItem(String title, int image) {
		this.title = title;
		this.image = image;
		this.type = TYPE_ITEM_WITH_IMAGE;
	}

	public OptionMenuItem(String title, String key) {
		this.title = title;
		this.key = key;
		this.type = TYPE_ITEM_NO_IMAGE;
	}
	
	/**
	 * secondImage is stored here, but the type stays TYPE_ITEM_NO_IMAGE, so a caller switching on
	 * getType treats this row as imageless.
	 */
	public OptionMenuItem (String title, String secondText, int secondImage) {
		this.title = title;
		this.secondText = secondText;
		this.secondImage = secondImage;
		this.type = TYPE_ITEM_NO_IMAGE;
	}

    public OptionMenuItem(String title, boolean isLast) {
        this.title = title;
        this.type = TYPE_ITEM_NO_IMAGE;
        this.isLast = isLast;
    }

    public OptionMenuItem(String title, String key, boolean isLast) {
        this.title = title;
        this.key = key;
        this.type = TYPE_ITEM_NO_IMAGE;
        this.isLast = isLast;
    }

	public String getTitle() {
		return title;
	}
	
	public String getSecondText() {
		return secondText;
	}
	
	public int getType(){
		return type;
	}

    public boolean isLast() {
        return isLast;
    }

    /**
     * Rows built without an image return the int default 0 here and from getSecondImage.
     */
    public int getImage() {
        return image;
    }

    public int getSecondImage() {
        return secondImage;
    }

	public String getKey() {
		return key;
	}
}
