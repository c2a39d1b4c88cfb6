package server; class S3Broken { int x = "a"; }
