package com.gd.sdk.dto;

/**
 * A purchasable item of the game server (item list reply, urlid 405). Its JSON is also read as a
 * billing GDItem (a subclass) by BillingServices, so the purchase fields travel with the display
 * fields.
 */
public class GDGpPayItem {

    /**
     * Payment type: 2 credit-card web pay, 3 IL web pay, anything else Google Play.
     */
    public int pmtty;
    /**
     * Web pay page URL (payment types 2 and 3).
     */
    public String pmttrdlk;

    /**
     * Platform item id.
     */
    private String id;
    /**
     * The game's item id, kept apart from the platform id and the Google Play product id.
     */
    private String gameItemId;
    /**
     * Google Play product id.
     */
    private String productid;
    /**
     * Platform currency amount.
     */
    private String amount;
    /**
     * 0: consume first, then deliver; 1: deliver first, then consume.
     */
    private int consumeType;
    /**
     * 1: subscription; anything else: one-time item.
     */
    private int itemPayType;
    /**
     * Pass-through data of the game.
     */
    private String extendData;
    private String icon;
    private String description;
    private String activeDescription;
    /**
     * Price text: the currency code, one separator, then the amount, e.g. "USD 4.99".
     */
    private String coin;
    /**
     * Stored apart from coin, which already starts with the currency code.
     */
    private String currency;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGameItemId() {
        return gameItemId;
    }

    public void setGameItemId(String gameItemId) {
        this.gameItemId = gameItemId;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    /**
     * Amount is text; parse it before any arithmetic.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * The order matters if a step fails: with 0 the purchase is already consumed, with 1 the item
     * is already delivered.
     */
    public int getConsumeType() {
        return consumeType;
    }

    public void setConsumeType(int consumeType) {
        this.consumeType = consumeType;
    }

    /**
     * Any value but 1, the default 0 included, means a one-time item.
     */
    public int getItemPayType() {
        return itemPayType;
    }

    public void setItemPayType(int itemPayType) {
        this.itemPayType = itemPayType;
    }

    public String getExtendData() {
        return extendData;
    }

    public void setExtendData(String extendData) {
        this.extendData = extendData;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getActiveDescription() {
        return activeDescription;
    }

    public void setActiveDescription(String activeDescription) {
        this.activeDescription = activeDescription;
    }

    /**
     * Split at the first separator: "USD 4.99" gives code "USD" and amount "4.99".
     */
    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
