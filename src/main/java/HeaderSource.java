/*
 * Prefixes of the header lines that may open a content answer; HEADERS[0] carries the total length.
 */
interface HeaderSource {

    String[] HEADERS = {"Total-Length: "};
}
