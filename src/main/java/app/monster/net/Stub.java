package app.monster.net;

/**
 * Empty class with no fields or methods.
 */
public class Stub {

}
