package ad.banner;

/**
 * Whatever reports an ad request's HTTP result (see ArResponseToast).
 */
public interface AdReporter {
}
