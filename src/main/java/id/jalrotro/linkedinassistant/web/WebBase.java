/*
 * Abstract base type with no members or behaviour of its own.
 */
package id.jalrotro.linkedinassistant.web;

public abstract class WebBase {

}
