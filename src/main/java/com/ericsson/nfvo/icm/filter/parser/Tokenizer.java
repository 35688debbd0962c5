/*
 * An empty class that declares no fields or methods.
 */
package com.ericsson.nfvo.icm.filter.parser;

public class Tokenizer {
}
