package vstc.vscam.able;

/**
 * Marker of the classes that write the recorded stream; declares no members.
 */
public interface ConstantDividerDao {
}
