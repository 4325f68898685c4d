/*
 * Holds one nearby-person entry, with all five values kept as the strings read from the JSON
 * response; the getters return them unchanged.
 */
package com.melvano.andromarket;

class Cevremdekiler_adapter
	{
		private String productid;
		private String productrumuz;
		private String productresim;
		private String productdurum;
		private String productmesafe;

		/**
		 * Argument order must match the call in onPostExecute: uid, rumuz, resim, durum, mesafe.
		 */
		Cevremdekiler_adapter(String id, String rum, String resim, String durum, String mesafe)
		{
			this.productid = id;
			this.productrumuz = rum;
			this.productresim = resim;
			this.productdurum = durum;
			this.productmesafe = mesafe;
		}

		String getProductid() {
			return productid;
		}

		String getProductrumuz() {
			return productrumuz;
		}


		String getProductresim() {
			return productresim;
		}
		
		String getProductdurum() {
			return productdurum;
		}
		
		String getProductmesafe() {
			return productmesafe;
		}

		}
