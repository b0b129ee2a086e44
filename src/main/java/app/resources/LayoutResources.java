package app.resources;

public final class LayoutResources {
}
