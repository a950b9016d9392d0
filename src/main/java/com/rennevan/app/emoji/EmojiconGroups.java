/*
 * Declares seven fixed Emojicon arrays that the panel shows one page each, in array order. Every
 * array ends with the shared Emojicon.DELETE. Each array has 21 elements, so a grid adapter built
 * on one reports 21 cells, and position 20 is always the delete cell.
 */
package com.rennevan.app.emoji;

/**
 * The seven pages of the emoji panel, 20 emoji each; every page ends with the delete cell.
 */
public class EmojiconGroups {

    /**
     * Entries are created once, when the class loads, and shared by every grid that uses this
     * array; an entry's position in the array is its position in the grid.
     */
    public static final Emojicon[] FIRST_PAGE = {
            new Emojicon("\uD83D\uDE00"), new Emojicon("\uD83D\uDE01"), new Emojicon("\uD83D\uDE02"), new Emojicon("\uD83D\uDE03"), new Emojicon("\uD83D\uDE04"),
            new Emojicon("\uD83D\uDE05"), new Emojicon("\uD83D\uDE06"), new Emojicon("\uD83D\uDE07"), new Emojicon("\uD83D\uDE08"), new Emojicon("\uD83D\uDE09"),
            new Emojicon("\uD83D\uDE0A"), new Emojicon("\uD83D\uDE0B"), new Emojicon("\uD83D\uDE0C"), new Emojicon("\uD83D\uDE0D"), new Emojicon("\uD83D\uDE0E"),
            new Emojicon("\uD83D\uDE0F"), new Emojicon("\uD83D\uDE10"), new Emojicon("\uD83D\uDE11"), new Emojicon("\uD83D\uDE12"), new Emojicon("\uD83D\uDE13"),
            Emojicon.DELETE};

    /**
     * Public static final fixes only the array reference: any caller can still overwrite an
     * element, and every later grid built on this array would show the change.
     */
    public static final Emojicon[] SECOND_PAGE = {
            new Emojicon("\uD83D\uDE14"), new Emojicon("\uD83D\uDE15"), new Emojicon("\uD83D\uDE16"), new Emojicon("\uD83D\uDE17"), new Emojicon("\uD83D\uDE18"),
            new Emojicon("\uD83D\uDE19"), new Emojicon("\uD83D\uDE1A"), new Emojicon("\uD83D\uDE1B"), new Emojicon("\uD83D\uDE1C"), new Emojicon("\uD83D\uDE1D"),
            new Emojicon("\uD83D\uDE1E"), new Emojicon("\uD83D\uDE1F"), new Emojicon("\uD83D\uDE20"), new Emojicon("\uD83D\uDE21"), new Emojicon("\uD83D\uDE22"),
            new Emojicon("\uD83D\uDE23"), new Emojicon("\uD83D\uDE24"), new Emojicon("\uD83D\uDE25"), new Emojicon("\uD83D\uDE26"), new Emojicon("\uD83D\uDE27"),
            Emojicon.DELETE};

    /**
     * Ends with the same DELETE object as the other pages, not a copy, so both an identity check
     * and the panels' text check find it.
     */
    public static final Emojicon[] THIRD_PAGE = {
            new Emojicon("\uD83D\uDE28"), new Emojicon("\uD83D\uDE29"), new Emojicon("\uD83D\uDE2A"), new Emojicon("\uD83D\uDE2B"), new Emojicon("\uD83D\uDE2C"),
            new Emojicon("\uD83D\uDE2D"), new Emojicon("\uD83D\uDE2E"), new Emojicon("\uD83D\uDE2F"), new Emojicon("\uD83D\uDE30"), new Emojicon("\uD83D\uDE31"),
            new Emojicon("\uD83D\uDE32"), new Emojicon("\uD83D\uDE33"), new Emojicon("\uD83D\uDE34"), new Emojicon("\uD83D\uDE35"), new Emojicon("\uD83D\uDE36"),
            new Emojicon("\uD83D\uDE37"), new Emojicon("\uD83D\uDE38"), new Emojicon("\uD83D\uDE39"), new Emojicon("\uD83D\uDE3A"), new Emojicon("\uD83D\uDE3B"),
            Emojicon.DELETE};

    /**
     * Adding or removing an emoji changes the page length and moves delete off position 20; delete
     * stays last only if it is written last.
     */
    public static final Emojicon[] FOURTH_PAGE = {
            new Emojicon("\uD83D\uDE3C"), new Emojicon("\uD83D\uDE3D"), new Emojicon("\uD83D\uDE3E"), new Emojicon("\uD83D\uDE3F"), new Emojicon("\uD83D\uDE40"),
            new Emojicon("\uD83D\uDE41"), new Emojicon("\uD83D\uDE42"), new Emojicon("\uD83D\uDE43"), new Emojicon("\uD83D\uDE44"), new Emojicon("\uD83D\uDE45"),
            new Emojicon("\uD83D\uDE46"), new Emojicon("\uD83D\uDE47"), new Emojicon("\uD83D\uDE48"), new Emojicon("\uD83D\uDE49"), new Emojicon("\uD83D\uDE4A"),
            new Emojicon("\uD83D\uDE4B"), new Emojicon("\uD83D\uDE4C"), new Emojicon("\uD83D\uDE4D"), new Emojicon("\uD83D\uDE4E"), new Emojicon("\uD83D\uDE4F"),
            Emojicon.DELETE};

    /**
     * Like the other pages, this array is used without copying: the grid adapter stores the
     * reference and reads it by index.
     */
    public static final Emojicon[] FIFTH_PAGE = {
            new Emojicon("\uD83E\uDD10"), new Emojicon("\uD83E\uDD11"), new Emojicon("\uD83E\uDD12"), new Emojicon("\uD83E\uDD13"), new Emojicon("\uD83E\uDD14"),
            new Emojicon("\uD83E\uDD15"), new Emojicon("\uD83E\uDD16"), new Emojicon("\uD83E\uDD17"), new Emojicon("\uD83D\uDC46"), new Emojicon("\uD83D\uDC47"),
            new Emojicon("\uD83D\uDC48"), new Emojicon("\uD83D\uDC49"), new Emojicon("\uD83D\uDC4A"), new Emojicon("\uD83D\uDC4B"), new Emojicon("\uD83D\uDC4C"),
            new Emojicon("\uD83D\uDC4D"), new Emojicon("\uD83D\uDC4E"), new Emojicon("\uD83D\uDC4F"), new Emojicon("\uD83D\uDC50"), new Emojicon("\u2764\uFE0F"),
            Emojicon.DELETE};

    /**
     * The order of the literals is the order of the cells, five per source line here, which need
     * not match the grid's column count.
     */
    public static final Emojicon[] SIXTH_PAGE = {
            new Emojicon("\uD83D\uDC94"), new Emojicon("\uD83D\uDC95"), new Emojicon("\uD83D\uDC96"), new Emojicon("\uD83D\uDC97"), new Emojicon("\uD83D\uDC98"),
            new Emojicon("\uD83D\uDC99"), new Emojicon("\uD83D\uDC9A"), new Emojicon("\uD83D\uDC9B"), new Emojicon("\uD83D\uDC9C"), new Emojicon("\uD83C\uDF39"),
            new Emojicon("\uD83C\uDF3A"), new Emojicon("\uD83C\uDF37"), new Emojicon("\uD83C\uDF38"), new Emojicon("\uD83C\uDF3B"), new Emojicon("\uD83C\uDF40"),
            new Emojicon("\uD83C\uDF82"), new Emojicon("\uD83C\uDF81"), new Emojicon("\uD83C\uDF89"), new Emojicon("\uD83C\uDF88"), new Emojicon("\uD83C\uDF8A"),
            Emojicon.DELETE};

    /**
     * Entries here hold one or two UTF-16 chars each, so the text inserted from a cell can differ
     * in length from cell to cell.
     */
    public static final Emojicon[] SEVENTH_PAGE = {
            new Emojicon("\u2600\uFE0F"), new Emojicon("\u2601\uFE0F"), new Emojicon("\u26A1"), new Emojicon("\u2744\uFE0F"), new Emojicon("\u2B50"),
            new Emojicon("\uD83C\uDF19"), new Emojicon("\uD83C\uDF08"), new Emojicon("\uD83D\uDC36"), new Emojicon("\uD83D\uDC31"), new Emojicon("\uD83D\uDC2D"),
            new Emojicon("\uD83D\uDC39"), new Emojicon("\uD83D\uDC30"), new Emojicon("\uD83D\uDC3B"), new Emojicon("\uD83D\uDC3C"), new Emojicon("\uD83D\uDC28"),
            new Emojicon("\uD83D\uDC2F"), new Emojicon("\uD83D\uDC37"), new Emojicon("\uD83D\uDC38"), new Emojicon("\uD83D\uDC35"), new Emojicon("\uD83D\uDC14"),
            Emojicon.DELETE};
}
