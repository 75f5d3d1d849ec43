package com.quasatec.inappbilling;

import android.content.Context;

import com.xtremelabs.utilities.Logger;

import java.util.Collection;

/**
 * Billing Manager Responsible for all payment-related tasks.
 * 
 *         Purchasing and getting payment status can be called from any activity;
 *         results are delivered through the supplied BillingInterface.
 * 
 */
public class InAppBillingManager {

	private static final String TAG = "in app billing";
	private Context context;
	private BillingInterface billingInterface;
	private BillingInformationManager billingInformationManager;
	private PurchaseInformationMap purchaseMap;

	/**
	 * Enum for checking purchase state.
	 * 
	 */
	public enum PurchaseState {
		PURCHASED, REFUNDED, CANCELLED, NOT_PURCHASED, NO_CACHE_INFO;
	}

	public InAppBillingManager(Context context, BillingInterface billingInterface) {
		this.context = context;
		this.billingInterface = billingInterface;
		billingInformationManager = new BillingInformationManager(context, billingInterface);
		// The map is a shared instance, so every manager reads and writes the same purchase cache.
		purchaseMap = PurchaseInformationMap.getInstance();
	}

	/**
	 * Gets the product's status automatically
	 * 
	 * Returns the cached state if the cache for the product has not expired
	 * and holds information; otherwise requests the state from the market.
	 * 
	 * @param productId
	 *            product to check the status on
	 */
	public void checkProductStatus(final String productId) {
		Logger.i("BILLING_LOGGER - InAppBillingManager - Check Product Status for product ID =%s", productId);

		if (productCacheIsValid(productId)) {
			Logger.i("BILLING_LOGGER - InAppBillingManager -  Product cache is valid. Returning cached purchase state.");

			if (purchaseMap.isProductPurchased(productId)) {
				Logger.i("BILLING_LOGGER - InAppBillingManager -  Returning cached state: Purchased.");
				// The cached receipt is whichever receipt was recorded last, for any product, not
				// necessarily one from a check of this product.
				billingInterface.onReceivedProductStatusPurchased(purchaseMap.getProductOrder(productId), purchaseMap.getReceipt());
			} else {
				Logger.i("BILLING_LOGGER - InAppBillingManager -  Returning cached state: " + purchaseMap.getProductPurchaseState(productId)
						+ ".");
				billingInterface.onReceivedProductStatusNotPurchased(purchaseMap.getProductPurchaseState(productId), purchaseMap.getReceipt());
			}
		} else {
			Logger.i("BILLING_LOGGER - InAppBillingManager -  Product cache is invalid. Requesting product status from the market.");
			checkProductStatusFromMarket(productId);
		}
	}

	/**
	 * Skips the cache check and always requests status from the Android Market.
	 */
	public void checkProductStatusForceNoCache(final String productId) {
		checkProductStatusFromMarket(productId);
	}

	/**
	 * Purchases a product. If the product is already recorded as purchased,
	 * an error is reported instead; otherwise connects to the billing service
	 * and attempts to purchase.
	 * 
	 * Only use this on subscription or managed products.
	 * 
	 */
	public void purchaseManagedProduct(final String productId) {
		Logger.v("BILLING_LOGGER - InAppBillingManager -  Purchasing: " + productId);
		// This uses the cached purchased flag without checking expiry or NO_CACHE_INFO.
		if (purchaseMap.isProductPurchased(productId)) {
			billingInterface.onError("Managed products may only be purchased once. Product ID " + productId
					+ " has already been purchased. You may change the \"Managed Product\" status in the Android Market.");
		} else {
			Logger.d("BILLING_LOGGER - InAppBillingManager -  Attempting to purchase a product. Product ID: " + productId);
			purchaseManagedProductFromService(productId);
		}
	}

	/**
	 * This service method first binds to the Google service, and then purchases
	 * the product. This method DOES not check to see if the product is already
	 * purchased.
	 */
	private void purchaseManagedProductFromService(final String productId) {

		// Each request gets its own connector. Its listener unbinds it on completion or failure,
		// so concurrent requests never share a binding.
		final BillingHelperServiceConnector serviceConnector = new BillingHelperServiceConnector(context);
		BillingHelperServiceConnector.ServiceConnectionListener listener = new BillingHelperServiceConnector.ServiceConnectionListener() {

			public void onServiceConnected() {
				Logger.d("BILLING_LOGGER - InAppBillingManager -  Service Connected - About to purchase");
				billingInformationManager.purchase(productId, new ProductPurchaseListener(productId, serviceConnector));
			}

			public void onError() {
				Logger.d("BILLING_LOGGER - InAppBillingManager -  Service failed, unable to bind!");
				billingInterface.onError("Was unable to bind to service!");
			}
		};
		serviceConnector.bindToService(listener);
	}

	/**
	 * Handles the result of a single purchase request for one product and releases that request's
	 * service connection.
	 */
	private class ProductPurchaseListener extends BillingListenerQueue.BillingCheckCompletedListener {
		private String productId;
		private BillingHelperServiceConnector serviceConnector;

		public ProductPurchaseListener(String productId, BillingHelperServiceConnector serviceConnector) {
			this.productId = productId;
			this.serviceConnector = serviceConnector;
		}

		@Override
		public void onBillingCheckComplete(PurchaseInformationModel receipt) {

			Logger.d("BILLING_LOGGER - InAppBillingManager -  Billing check completed! Number of orders in receipt: "
					+ receipt.getOrders().size());
			// Unlike TransactionStateListener, this listener reads the receipt and its order map
			// before recordReceiptData, so it relies on both being non-null.
			for (OrderInformationModel order : receipt.getOrders().values()) {
				Logger.d("BILLING_LOGGER - InAppBillingManager -  Purchase ID: " + order.getProductId() + ", Product Name: "
						+ order.getPackageName());
			}
			// The cache is updated before any callback fires, so a callback that reads the map or
			// getLatestReceipt() sees this receipt.
			recordReceiptData(receipt);

			OrderInformationModel order = receipt.getOrder(productId);

			if (order != null) {

				PurchaseState purchaseState = order.getPurchaseState();
				switch (purchaseState) {
				case PURCHASED:
					// SUCCESS CASE - pass back the receipt along with the order
					billingInterface.onSuccessfulPurchase(order, receipt);
					break;
				// Any state other than PURCHASED, including REFUNDED and CANCELLED, is reported as
				// an unsuccessful purchase.
				default:
					billingInterface.onUnsuccessfulPurchase(receipt);
					break;
				}
			} else {
				billingInterface.onUnsuccessfulPurchase(receipt);
			}
			// Unbinding happens only after the callbacks, on both the success and failure paths.
			closeServiceConnection();
		}

		@Override
		public void onBillingCheckFailed(Constants.ResponseCode responseCode) {
			Logger.d("BILLING_LOGGER - InAppBillingManager -  Billing check FAILED! responseCode=%s", responseCode != null ? responseCode
					.toString() : "response code null");
			// A failed purchase overwrites any earlier cached state with NO_CACHE_INFO.
			purchaseMap.addPurchaseInfo(productId, PurchaseState.NO_CACHE_INFO);
			billingInterface.onError("Purchase failed! Response code: " + String.valueOf(responseCode));
			closeServiceConnection();
		}

		private void closeServiceConnection() {
			serviceConnector.unbindFromService();
		}
	}

	public PurchaseInformationModel getLatestReceipt() {
		return purchaseMap.getReceipt();
	}

	/**
	 * Performs a purchase state request with the Android Market. The returned
	 * purchase state will be one of the following:
	 * 
	 * PURCHASED, REFUNDED, CANCELLED, NOT_PURCHASED, NO_CACHE_INFO;
	 */
	private void checkProductStatusFromMarket(final String productId) {
		Logger.d("BILLING_LOGGER - InAppBillingManager - Start CheckProductStatusFromMarket " + productId);

		final BillingHelperServiceConnector serviceConnector = new BillingHelperServiceConnector(context);
		BillingHelperServiceConnector.ServiceConnectionListener listener = new BillingHelperServiceConnector.ServiceConnectionListener() {

			public void onServiceConnected() {
				Logger.d("BILLING_LOGGER - InAppBillingManager -  Getting purchase information for productId: " + productId);
				billingInformationManager.getPurchaseInformationFromMarket(new TransactionStateListener(productId, serviceConnector));
			}

			public void onError() {
				billingInterface.onError("Was unable to bind to service!");
			}
		};
		serviceConnector.bindToService(listener);
	}

	/**
	 * Handles the result of a single market status query and reports the state of the requested
	 * product. The receipt may hold orders for other products, and all of them are recorded.
	 */
	private class TransactionStateListener extends BillingListenerQueue.BillingCheckCompletedListener {

		private String productId;
		private BillingHelperServiceConnector serviceConnector;

		public TransactionStateListener(String productId, BillingHelperServiceConnector serviceConnector) {
			this.productId = productId;
			this.serviceConnector = serviceConnector;
		}

		@Override
		public void onBillingCheckComplete(PurchaseInformationModel receipt) {

			if (receipt != null && receipt.getOrders() != null) {
				Logger.d("BILLING_LOGGER - InAppBillingManager -  Billing check completed! Number of orders in receipt: "
						+ receipt.getOrders().size());
				for (OrderInformationModel order : receipt.getOrders().values()) {
					if (order != null) {
						Logger.d("BILLING_LOGGER - InAppBillingManager -  Purchase ID: " + order.getProductId() + ", Product Name: "
								+ order.getPackageName());
					}
				}
			}
			recordReceiptData(receipt);

			OrderInformationModel order = receipt != null ? receipt.getOrder(productId) : null;

			// No order for this product: record and report it as not purchased.
			if (order != null) {
				PurchaseState purchaseState = order.getPurchaseState();
				// All five states are handled, so every order reaches exactly one callback.
				switch (purchaseState) {
				case NOT_PURCHASED:
				case NO_CACHE_INFO:
				case CANCELLED:
				case REFUNDED:
					billingInterface.onReceivedProductStatusNotPurchased(purchaseState, receipt);
					break;
				case PURCHASED:
					billingInterface.onReceivedProductStatusPurchased(order, receipt);
					break;
				}
			} else {
				// The absence of an order is cached as NOT_PURCHASED, so later checkProductStatus
				// calls answer from the cache until it expires instead of asking the market again.
				purchaseMap.addPurchaseInfo(productId, PurchaseState.NOT_PURCHASED);
				billingInterface.onReceivedProductStatusNotPurchased(PurchaseState.NOT_PURCHASED, receipt);
			}
			closeServiceConnection();
		}

		@Override
		public void onBillingCheckFailed(Constants.ResponseCode responseCode) {
			purchaseMap.addPurchaseInfo(productId, PurchaseState.NO_CACHE_INFO);
			billingInterface.onError("Billing check failed! Response code: " + responseCode.toString());
			closeServiceConnection();
		}

		private void closeServiceConnection() {
			serviceConnector.unbindFromService();
		}
	}

	/**
	 * Determines if the cache for the specified product is unexpired and holds
	 * purchase information
	 */
	private boolean productCacheIsValid(String productId) {
		// Valid means not expired and not NO_CACHE_INFO. Both failure listeners store
		// NO_CACHE_INFO, so a product whose last check failed always goes back to the market.
		return !purchaseMap.isProductCacheExpired(productId) && purchaseMap.getProductPurchaseState(productId) != PurchaseState.NO_CACHE_INFO;
	}

	/**
	 * Takes the receipt data from a BillingCheckComplete and adds it into a map
	 * that will be used for mass purchase/refund state updates of products.
	 */
	private void recordReceiptData(PurchaseInformationModel receipt) {
		// A null receipt or order map leaves the stored receipt and cached states unchanged.
		if (receipt == null || receipt.getOrders() == null) {
			return;
		}

		this.purchaseMap.setReceipt(receipt);

		Collection<OrderInformationModel> orders = receipt.getOrders().values();
		for (OrderInformationModel order : orders) {
			// Only purchased products keep their full order, so getProductOrder is meaningful only
			// for products recorded as purchased.
			if (order.isPurchased()) {
				// For purchased products, record the order
				purchaseMap.addPurchaseInfo(order.getProductId(), order);
			} else {
				// For products that are not purchased, record only the purchase
				// state
				purchaseMap.addPurchaseInfo(order.getProductId(), order.getPurchaseState());
			}
		}
	}
}
