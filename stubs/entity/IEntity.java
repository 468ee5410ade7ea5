// Stand-in for the 2D engine's entity interface: what is handed to modifier listeners and to attachChild.
package entity;

public interface IEntity {

    int getTag();

    void dispose();
}
