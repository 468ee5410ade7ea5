// Stand-in for the 2D engine's SVG parse callback (a hook to adjust elements while parsing); the project passes none.
package app.svg.model;

public interface SvgCallback {
}
