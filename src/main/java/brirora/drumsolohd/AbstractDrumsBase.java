/*
 * Declares an abstract class with no members, so it cannot be instantiated directly.
 */
package brirora.drumsolohd;

public abstract class AbstractDrumsBase
{
}
