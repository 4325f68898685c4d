package com.melvano.andromarket;

// a row of the popular members and stars of the month lists
class listview_adapter
	{
		private String productid;
		private String productrumuz;
		private String productyas;
		private String productresim;
		private String productpuan;
		private String productdurum;
		private String productcinselkimlik;
		private String productmesafe;
		private String productsiralama;

		listview_adapter(String id, String rum, String yas, String resim, String puan, String durum,
				String cinselkimlik, String mesafe, String siralama)
		{
			this.productid = id;
			this.productrumuz = rum;
			this.productyas = yas;
			this.productresim = resim;
			this.productpuan = puan;
			this.productdurum = durum;
			this.productcinselkimlik = cinselkimlik;
			this.productmesafe = mesafe;
			this.productsiralama = siralama;
		}

		String getProductid() {
			return productid;
		}

		String getProductrumuz() {
			return productrumuz;
		}

		String getProductyas() {
			return productyas;
		}

		String getProductresim() {
			return productresim;
		}

		String getProductpuan() {
			return productpuan;
		}

		String getProductdurum() {
			return productdurum;
		}

		String getProductcinselkimlik() {
			return productcinselkimlik;
		}

		String getProductmesafe() {
			return productmesafe;
		}

		String getProductsiralama() {
			return productsiralama;
		}

		}
