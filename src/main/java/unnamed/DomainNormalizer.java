package unnamed;

/** shell */
public class DomainNormalizer {
}
