#!/bin/sh
# Run by Maven (exec-maven-plugin, generate-sources) from the project folder; $1 is framework-res.apk.
# Unpacks the AARs that maven-dependency-plugin copied to target/aar/main (runtime) and target/aar/test
# (all scopes): their classes go to target/classes, test-only ones to target/test-classes. Then Debian's
# aapt compiles the manifest and src/main/res with the AARs' res/ into R classes
# (target/generated-sources/r) and target/resources.ap_, which Robolectric loads.
set -e
fw=$1
t=target
rm -rf $t/aar/x
mkdir -p $t/aar/x $t/classes $t/test-classes $t/generated-sources/r
res=""
pkgs=""
for aar in $t/aar/test/*.aar; do
  name=$(basename "$aar" .aar)
  d=$t/aar/x/$name
  unzip -qo "$aar" -d "$d"
  out=$t/test-classes
  if [ -f "$t/aar/main/$name.aar" ]; then out=$t/classes; fi
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qqo "$jar" -d "$out"; fi
  done
  if [ "$out" = "$t/classes" ] && [ -f "$d/R.txt" ]; then
    pkgs="$pkgs${pkgs:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
    if [ -d "$d/res" ]; then
      # aapt v1 does not take <id name="x"/> in values files.
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"[ ]*\/>/<item type="id" name="\1"\/>/g' {} +
      res="$res -S $d/res"
    fi
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I "$fw" -J $t/generated-sources/r --extra-packages "$pkgs" -F $t/resources.ap_
