package com.se.tnc.exceptions;

/**
 * The terms document that the server sent is empty.
 */
public class InvalidDocumentException extends Exception {
}
