// stand-in of the landing page tracking script
