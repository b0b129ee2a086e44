// Open Measurement SDK service script placeholder
