package net.braletor.ott.sk.app;

/**
 * The older code's name for the Application; its statics are those of constant.App.
 */
public class App extends net.braletor.ott.sk.constant.App {
}
